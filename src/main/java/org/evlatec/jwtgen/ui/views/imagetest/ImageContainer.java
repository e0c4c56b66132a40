package org.evlatec.jwtgen.ui.views.imagetest;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ImageContainer extends ScrolledComposite {

	private Image image; // image used in this container
	private Canvas canvas; // canvas of the image. We use a canvas instead a
	// label because a canvas is more flexible.
	private float resize_width; // width resize
	private float resize_height; // height resize
	private int min_x; // X left coordinate of the user selection, standard
	// reference (X increase to the right, Y increase to
	// the bottom)
	private int min_y; // Y top coordinate of the user selection, standard
	// reference (X increase to the right, Y increase to
	// the bottom)
	private int max_x; // X right coordinate of the user selection, standard
	// reference (X increase to the right, Y increase to
	// the bottom)
	private int max_y; // Y bottom coordinate of the user selection, standard
	// reference (X increase to the right, Y increase to
	// the bottom)
	private boolean full; // true if the image is displayed in fullscreen else
	// false
	private Vector<ISelectionListener> listener;

	/**
	 * This composite provides a view to display an image. The image can be
	 * changed with the setImage method.
	 *
	 * @param parent,
	 *            the parent of this composite. It <u><b>must</b></u> be not
	 *            null.
	 * @param image,
	 *            the image displayed in this composite. It <b>must</b> be not
	 *            null.
	 * @throws IllegalArgumentException
	 *             if the image is null
	 */
	public ImageContainer(Composite parent, Image image)
			throws IllegalArgumentException {
		super(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		if (image == null) {
			throw new IllegalArgumentException(Messages.ImageContainer_0);
		}
		this.listener = new Vector<ISelectionListener>();
		this.setAlwaysShowScrollBars(true);
		this.setLayout(new FillLayout());
		this.image = image;
		this.resize_width = 1;
		this.resize_height = 1;

		// use a canvas of this size to create the container
		canvas = new Canvas(this, SWT.NONE);

		// The canvas starts at the image's natural size because both resize factors are 1 here;
		// the scrolled composite scrolls over it.
		canvas.setSize(this.image.getBounds().width, this.image.getBounds().height);
		this.setContent(canvas);
		// -1 on every bound means no selection; the paint listener then draws a zero-size
		// rectangle at (-1,-1), off the visible area.
		this.min_x = -1;
		this.min_y = -1;
		this.max_x = -1;
		this.max_y = -1;
		this.full = false;
		// Listeners need the canvas, so this must run after the canvas is created.
		this.makeListener();

		this.pack();
	}

	/**
	 * This methods inits the different listener used to build the widget
	 */
	private void makeListener() {
		// add a mouse listener to the canvas
		LMouseImage listener = new LMouseImage(this);
		canvas.addMouseListener(listener);
		canvas.addMouseMoveListener(listener);
		canvas.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				// The image is scaled at paint time only; a 400x300 image with factors 1.5 is
				// drawn as 600x450.
				int width = (int) (ImageContainer.this.image.getBounds().width * ImageContainer.this.resize_width);
				int height = (int) (ImageContainer.this.image.getBounds().height * ImageContainer.this.resize_height);
				// draw the composite with a new size resize
				e.gc.drawImage(ImageContainer.this.image, 0, 0,
						ImageContainer.this.image.getBounds().width,
						ImageContainer.this.image.getBounds().height, 0, 0,
						width, height);
				// A new Color is created on every paint and disposed at the end of the same paint,
				// so no color handle outlives one repaint.
				Color selection = new Color(e.display, 0x85, 0xa8, 0xbf);
				// Width and height come out negative if max is below min.
				int select_width = ImageContainer.this.max_x - ImageContainer.this.min_x;
				int select_height = ImageContainer.this.max_y - ImageContainer.this.min_y;

				e.gc.setForeground(selection);
				e.gc.drawRectangle(ImageContainer.this.min_x,
						ImageContainer.this.min_y, select_width, select_height);
				e.gc.setBackground(selection);
				// Alpha is set after the outline is drawn, so only the fill is translucent.
				e.gc.setAlpha(80);
				e.gc.fillRectangle(ImageContainer.this.min_x,
						ImageContainer.this.min_y, select_width, select_height);

				selection.dispose();
			}
		});

		this.addControlListener(new ControlListener() {

			public void controlMoved(ControlEvent e) {

			}

			// In fullscreen mode the scale follows the client width, so every resize of this
			// composite recomputes it.
			public void controlResized(ControlEvent e) {
				if (ImageContainer.this.full) {
					setFullscreen();
				}
			}

		});
	}

	/**
	 * Display the image in fullscreen, ie to the width of the composite the
	 * height is calculed to keep the aspect
	 */
	public void setFullscreen() {
		// Float division keeps the fractional factor; a client width of 300 for a 600-wide image
		// gives 0.5. A zero-width image makes this infinite or NaN.
		resize_width = (float) this.getClientArea().width
				/ image.getBounds().width;
		// Height uses the width factor so the aspect ratio is kept; 600x400 at 0.5 becomes
		// 300x200.
		resize_height = resize_width;
		int width = (int) (image.getBounds().width * resize_width);
		int height = (int) (image.getBounds().height * resize_height);
		this.full = true;

		canvas.setSize(width, height);
		// The old selection is in the previous scale's pixels, so it is cleared rather than left
		// misplaced.
		this.min_x = -1;
		this.min_y = -1;
		this.max_x = -1;
		this.max_y = -1;
	}

	/**
	 * Set the resize of the image in this canvas. This resize will influence
	 * only the display of the image. To do the resize on the user selection
	 * it is necessary to get all resizeN methods (where N is Height or Width).
	 * The user selection is reinit.
	 *
	 * @param resize_width,
	 *            the width of the image must be resize. If it is 1, the size
	 *            isn't change
	 * @param resize_height,
	 *            the height of the image must be resize. If it is 1, the size
	 *            isn't change
	 */
	public void setResize(float resize_width, float resize_height) {
		this.resize_width = resize_width;
		this.resize_height = resize_height;

		// Fractions are truncated, so 101 pixels at 0.25 gives 25.
		int width = (int) (image.getBounds().width * this.resize_width);
		int height = (int) (image.getBounds().height * this.resize_height);

		// Selection coordinates depend on the scale, so any scale change drops them.
		this.min_x = -1;
		this.min_y = -1;
		this.max_x = -1;
		this.max_y = -1;

		// Picking an explicit scale leaves fullscreen mode, so later composite resizes no longer
		// rescale the image.
		if (this.full) {
			this.full = false;
		}

		canvas.setSize(width, height);
	}

	/**
	 * Coordinates are stored as given and never clamped or reordered; no selection event is fired
	 * here.
	 */
	public void setSelection(int minx, int miny, int maxx, int maxy) {
		this.min_x = minx;
		this.min_y = miny;
		this.max_x = maxx;
		this.max_y = maxy;
		canvas.redraw();
	}

	/**
	 * This methods sets the default selection
	 */
	public void setDefaultSelection() {
		this.min_x = 0;
		this.min_y = 0;
		// The default selection spans the whole displayed image, using the same truncation as the
		// paint listener.
		this.max_x = (int) (this.image.getBounds().width * this.resize_width);
		this.max_y = (int) (this.image.getBounds().height * this.resize_height);
		this.canvas.redraw();
		// This and listener-side callers are the only places in this class that fire the event.
		this.fireSelectionEvent();
	}

	/**
	 * Return the image.
	 *
	 * @return image, the image displayed on the container.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Set the new image in the container. It redraw the container.
	 *
	 * @param image,
	 *            the new image. It <b>must</b> be not null.
	 *
	 */
	public void setImage(Image image) throws IllegalArgumentException {
		if (image == null) {
			throw new IllegalArgumentException(Messages.ImageContainer_1);
		}
		this.image = image;
		// A new image always starts at scale 1, outside fullscreen, with no selection, whatever
		// the previous state was.
		this.resize_height = 1;
		this.resize_width = 1;
		this.full = false;
		this.min_x = -1;
		this.min_y = -1;
		this.max_x = -1;
		this.max_y = -1;
		canvas.setSize(image.getBounds().width, image.getBounds().height);
		canvas.redraw();
	}

	/**
	 * Return the composant resize in width Default is 1.
	 *
	 * @return resize_width
	 */
	public float getResizeWidth() {
		return resize_width;
	}

	/**
	 * Return the composant resize in height. Default is 1.
	 *
	 * @return resize_height, the composite resizing
	 */
	public float getResizeHeight() {
		return resize_height;
	}

	/**
	 * Return the x min coordinate of the user selection
	 *
	 * @return min_x, min x coordinate of the user selection
	 */
	public int getMinX() {
		return min_x;
	}

	/**
	 * This method returns the Y-coordinate of the TOP-LEFT corner of the
	 * selection
	 *
	 * @return min_y, min y coordinate of the user selection
	 */
	public int getMinY() {
		return this.min_y;
	}

	/**
	 * This method returns the X-coordinate of the BOTTOM-RIGHT corner of the
	 * selection
	 *
	 * @return max_x, max x coordinate of the user selection
	 */
	public int getMaxX() {
		return this.max_x;
	}

	/**
	 * This method returns the Y-coordinate of the BOTTOM-RIGHT corner of the
	 * selection
	 *
	 * @return max_y, max y coordinate of the user selection
	 */
	public int getMaxY() {
		return this.max_y;
	}

	/**
	 * Adds a listener to the listener list
	 *
	 * @param listener
	 *            ISelectionListener
	 */
	public void addSelectionListener(ISelectionListener listener) {
		// Adding the same listener twice has no effect, so each listener is notified at most once
		// per event.
		if (!this.listener.contains(listener)) {
			this.listener.add(listener);
		}
	}

	/**
	 * Remove a listener from the listener list
	 *
	 * @param listener
	 *            ISelectionListener
	 */
	public boolean removeSelectionListener(ISelectionListener listener) {
		return this.listener.remove(listener);
	}

	/**
	 * Launches an Event to all the Listener
	 */
	public void fireSelectionEvent() {
		// One event object is shared by all listeners, so a listener that changes its fields
		// changes what later listeners see.
		ISelectionListener.SelectionEvent evt = new ISelectionListener.SelectionEvent();
		evt.resizeHeight = this.resize_height;
		evt.resizeWidth = this.resize_width;
		evt.min_x = this.min_x;
		evt.max_x = this.max_x;
		evt.min_y = this.min_y;
		evt.max_y = this.max_y;
		// Listeners run in the order they were added.
		for (int i = 0; i < listener.size(); i++) {
			listener.elementAt(i).newSelection(evt);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
