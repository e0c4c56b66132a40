package org.evlatec.jwtgen.ui.views.imagetest;

import java.io.ByteArrayInputStream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImageTestView extends ViewPart implements ISelectionListener {

	public static final String ID = "org.evlatec.jwtgen.ui.views.imagetestview"; //$NON-NLS-1$

	private ImageContainer viewer = null; // composite used to display the image
	private ExtractComposite extract_compo; // composite used to display the
											// extracting of text. not
	// showned by default
	private Composite parent; // parent of the composite
	private ToolBar bar = null; // toolbar of this view
	private Image image; // image displayed in the viewer
	private Combo size; // size combo
	/**
	 * the data of the image displayed in this composite.
	 */
	private byte[] image_data = null;

	/**
	 * the type mime of the image displayed in this composite.
	 */
	private String type_mime = null;

	/**
	 * the timeout given to the text extraction composite
	 */
	private int timeout;

	/**
	 * The constructor.
	 */
	public ImageTestView() {
		image = null;
		extract_compo = null;
		size = null;
		timeout = -1;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent; // getting parent
		parent.setLayout(new GridLayout(1, false));

		// create the new toolbar
		bar = new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		populateToolBar(bar);
		parent.pack();
	}

	/**
	 * Populates the toolbar with images for the text recognition, ratio and
	 * others.
	 *
	 * @param bar
	 *            the ToolBar to fill
	 */
	public void populateToolBar(ToolBar bar) {
		// This check item must stay first in the toolbar: setImage clears it through
		// getItems()[0].
		final ToolItem extract = new ToolItem(bar, SWT.CHECK);
		extract.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.evlatec.jwtgen", "icons/texte.gif").createImage());
		extract.setToolTipText(Messages.ImageTestView_2);

		final ToolItem full_screen = new ToolItem(bar, SWT.PUSH);
		full_screen.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.evlatec.jwtgen", "icons/fullscreen.gif").createImage());
		full_screen.setToolTipText(Messages.ImageTestView_4);

		final ToolItem default_selection = new ToolItem(bar, SWT.PUSH);
		default_selection.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.evlatec.jwtgen", "icons/select.gif").createImage());
		default_selection.setToolTipText(Messages.ImageTestView_6);

		// the three icons are freed with the toolbar
		bar.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				extract.getImage().dispose();
				full_screen.getImage().dispose();
				default_selection.getImage().dispose();
			}
		});

		// ratio selection
		new ToolItem(bar, SWT.SEPARATOR);

		Composite all = new Composite(bar, SWT.NONE);
		all.setLayout(new GridLayout(2, false));
		Label label = new Label(all, SWT.NONE);
		label.setText(Messages.ImageTestView_7);
		label.setToolTipText(Messages.ImageTestView_8);
		size = new Combo(all, SWT.READ_ONLY);
		size.add(Messages.ImageTestView_9);
		size.add(Messages.ImageTestView_10);
		size.add(Messages.ImageTestView_11);
		size.add(Messages.ImageTestView_12);
		size.add(Messages.ImageTestView_13);
		size.add(Messages.ImageTestView_14);
		size.add(Messages.ImageTestView_15);
		size.add(Messages.ImageTestView_16);
		size.setToolTipText(Messages.ImageTestView_17);
		// Index 4 is the entry chosen as the starting scale; setImage selects the same index
		// because a new image is shown at scale 1.
		size.select(4);
		all.setToolTipText(Messages.ImageTestView_18);
		all.pack();
		ToolItem item = new ToolItem(bar, SWT.SEPARATOR);
		// A control inside a toolbar sits in a separator item whose width must be set to the
		// packed composite width.
		item.setWidth(all.getSize().x);
		item.setControl(all);

		// listener to change the size of the image
		full_screen.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// viewer is null until an image is set.
				if (viewer != null) {
					viewer.setFullscreen();
					// The combo is moved to index 0 so it shows fullscreen without redoing the
					// scale change.
					size.select(0);
				}
			}
		});

		// listener of the resize combo
		size.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {

			}

			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (viewer != null) {
					int select = size.getSelectionIndex();
					// Entries are matched by text, not by position, so reordering the added
					// entries keeps the mapping if these message keys match those used in the add
					// calls.
					if (size.indexOf(Messages.ImageTestView_19) == select) { // fullscreen
						viewer.setFullscreen();
					} else if (size.indexOf(Messages.ImageTestView_20) == select) { // 200 %
						viewer.setResize(2, 2);
					} else if (size.indexOf(Messages.ImageTestView_21) == select) { // 150 %
						viewer.setResize(1.5f, 1.5f);
					} else if (size.indexOf(Messages.ImageTestView_22) == select) { // 125 %
						viewer.setResize(1.25f, 1.25f);
					} else if (size.indexOf(Messages.ImageTestView_23) == select) { // 100 %
						viewer.setResize(1, 1);
					} else if (size.indexOf(Messages.ImageTestView_24) == select) { // 75 %
						viewer.setResize(0.75f, 0.75f);
					} else if (size.indexOf(Messages.ImageTestView_25) == select) { // 50 %
						viewer.setResize(0.5f, 0.5f);
					} else if (size.indexOf(Messages.ImageTestView_26) == select) { // 25 %
						viewer.setResize(0.25f, 0.25f);
					}

				}
			}
		});

		// listener of the default selection
		default_selection.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (viewer != null) {
					viewer.setDefaultSelection();
				}
			}
		});

		// listener of the text extraction button
		extract.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (extract_compo != null) {
					if (((ToolItem) event.widget).getSelection()) {
						GridData data = new GridData();
						data.grabExcessHorizontalSpace = true;
						data.grabExcessVerticalSpace = false;
						data.horizontalAlignment = SWT.FILL;
						data.verticalAlignment = SWT.BOTTOM;
						// fix the size of the composite.
						data.heightHint = 250;
						extract_compo.setLayoutData(data);
					} else {
						// A 0x0 grid hint hides the panel while keeping it in the layout.
						extract_compo.setLayoutData(new GridData(0, 0));
					}
					// layout(true) is needed so the new layout data takes effect at once.
					extract_compo.getParent().layout(true);
				}
			}
		});
	}

	public void setFocus() {
	}

	/**
	 * Set the image to be display of the current view with the image data
	 * encoded type_mime.
	 *
	 * @param imageData
	 *            The image data
	 * @param typeMime
	 *            The mime type
	 * @param timeout
	 *            The timeout given to the text extraction composite
	 */
	public void setImage(byte[] imageData, String typeMime, int timeout) {
		this.image_data = imageData;
		this.type_mime = typeMime;
		this.timeout = timeout;

		// With null data or null type nothing changes on screen, though the new values and timeout
		// are still stored.
		if (image_data != null && type_mime != null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(image_data);
			try {
				ImageLoader loader = new ImageLoader();
				ImageData[] frames = loader.load(stream);
				// Only the first frame is used, so animated images show one frame. The image is
				// created on the current display, which requires the UI thread. The one it replaces
				// is freed once the viewer and the panel show the new one.
				Image previous = image;
				image = new Image(Display.getCurrent(), frames[0]);
				if (viewer == null) {
					// The container and panel are created once and reused for later images, so the
					// listener is registered only once.
					viewer = new ImageContainer(parent, image);
					viewer.addSelectionListener(this);
					viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
							true));
				} else
					viewer.setImage(image);

				// unclick the text extraction button
				bar.getItems()[0].setSelection(false);
				size.select(4);
				if (extract_compo == null) {
					// The timeout is only passed when the panel is first built; later calls with
					// another timeout reach getTimeout but not this panel.
					extract_compo = new ExtractComposite(parent, SWT.NONE,
							image, timeout);
				} else
					extract_compo.setImage(image);

				// Each new image starts with the extraction panel hidden, matching the unchecked
				// toolbar item.
				extract_compo.setLayoutData(new GridData(0, 0));
				parent.layout(true);
				if (previous != null)
					previous.dispose();

			} catch (Exception e) {
				// Any load failure, including an unreadable image, is reported in a dialog instead
				// of propagating.
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						Messages.ImageTestView_27, Messages.ImageTestView_28);
			}
		}
	}

	/**
	 * Gets the timeout given to the text extraction composite.
	 *
	 * @return timeout The timeout given to the text extraction composite.
	 */
	public int getTimeout() {
		return this.timeout;
	}

	/**
	 * Gets the type mime of the image in this view.
	 *
	 * @return type_mime The type mime of the image in this view. null if no
	 *         image was set.
	 */
	public String getTypeMime() {
		return this.type_mime;
	}

	/**
	 * Gets the image data of the image in this view.
	 *
	 * @return imagedata The image data of the image in this view. null if no
	 *         image was set.
	 */
	public byte[] getImageData() {
		return this.image_data;
	}

	/**
	 * Gets the image viewer
	 *
	 * @return viewer The image viewer in this view. null if no image was set.
	 */
	public ImageContainer getImageViewer() {
		return this.viewer;
	}

	@Override
	public void newSelection(ISelectionListener.SelectionEvent event) {
		// The selection is passed on as width and height factors, then x bounds before y bounds.
		// extract_compo is set right after the viewer in setImage, before any event can fire.
		extract_compo.setUserSelection(event.resizeWidth, event.resizeHeight,
				event.min_x, event.max_x, event.min_y, event.max_y);
	}

	@Override
	public void dispose() {
		if (image != null)
			image.dispose();
		super.dispose();
	}

}
