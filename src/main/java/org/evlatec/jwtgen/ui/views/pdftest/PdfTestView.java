/*
 * Embeds the jpedal viewer in an SWT view: Commands, the SwingGUI subclass and the PdfDecoder
 * share one Values, so a page typed in the page field is decoded and comes back through showPage
 * and setPageCount. A left-button drag on the canvas builds a pixel rectangle. select turns it
 * into PDF units and fills the text field from a trial TestPDF, and addTest puts the final one
 * into the scenario. createPartControl must run before setPdfData, since it creates commands and
 * the text field.
 */
package org.evlatec.jwtgen.ui.views.pdftest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;
import org.jpedal.examples.simpleviewer.gui.generic.GUISearchWindow;
import org.jpedal.examples.simpleviewer.gui.generic.GUIThumbnailPanel;
import org.jpedal.examples.simpleviewer.utils.Printer;
import org.jpedal.examples.simpleviewer.utils.PropertiesFile;

/**
 * Shows a captured PDF page by page; a rectangle drawn on the page shows the text inside it, which
 * Add puts into the scenario as a TestPDF.
 */
public class PdfTestView extends ViewPart {
	static final Logger logger = Logger.getLogger(PdfTestView.class);

	public static final String ID = "org.evlatec.jwtgen.ui.views.pdftestview"; //$NON-NLS-1$

	/**
	 * Shared with Commands and SwingGUI, so toPdfPoint uses the scaling of the same decoder that
	 * renders the page shown.
	 */
	private final PdfDecoder decode_pdf = new PdfDecoder(true);
	private final Values commonValues = new Values();
	private Commands commands;
	private Canvas canvas;
	private Image page;
	private Label count;
	private Text text;
	/**
	 * The raw document bytes, kept because each TestPDF extracts its text from them.
	 */
	private byte[] data;
	private int timeout;
	/** the rectangle in pixels of the page, null when none is drawn */
	private Rectangle selection;
	private int startX, startY;
	private boolean drawing;
	/** x1, y1, x2, y2 of the rectangle in PDF units */
	private int[] rectangle;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayout(new GridLayout(4, false));
		new Label(bar, SWT.NONE).setText(Messages.PdfTestView_0);
		Text pageNumber = new Text(bar, SWT.BORDER | SWT.SINGLE);
		pageNumber.setLayoutData(new GridData(40, SWT.DEFAULT));
		count = new Label(bar, SWT.NONE);
		count.setLayoutData(new GridData(60, SWT.DEFAULT));
		Button add = new Button(bar, SWT.PUSH);
		add.setText(Messages.PdfTestView_1);

		ScrolledComposite scroll = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scroll.setLayoutData(new GridData(GridData.FILL_BOTH));
		canvas = new Canvas(scroll, SWT.NONE);
		scroll.setContent(canvas);
		new Label(parent, SWT.NONE).setText(Messages.PdfTestView_2);
		text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		textData.heightHint = 60;
		text.setLayoutData(textData);

		commands = new Commands(commonValues, new SwingGUI(this, decode_pdf, commonValues, pageNumber), decode_pdf,
				new GUIThumbnailPanel(), new PropertiesFile(), new GUISearchWindow(), new Printer());

		// widgetDefaultSelected fires on Enter in the single-line field, so the page changes only
		// then; gotoPage gets the typed text as it is.
		pageNumber.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				commands.gotoPage(pageNumber.getText());
			}
		});
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addTest();
			}
		});
		canvas.addPaintListener(e -> {
			if (page != null)
				e.gc.drawImage(page, 0, 0);
			if (selection != null) {
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLUE));
				e.gc.drawRectangle(selection);
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Only a left press on a shown page starts a drag; any other press clears drawing,
				// so its mouseUp selects nothing.
				drawing = e.button == 1 && page != null;
				startX = e.x;
				startY = e.y;
			}

			public void mouseUp(MouseEvent e) {
				if (drawing) {
					drawing = false;
					select(startX, startY, e.x, e.y);
				}
			}
		});
		canvas.addMouseMoveListener(e -> {
			if (drawing) {
				// The rectangle gets a top-left corner and a positive size, so any drag direction
				// works: from (100, 80) to (40, 120) gives x 40, y 80, width 60, height 40.
				selection = new Rectangle(Math.min(startX, e.x), Math.min(startY, e.y),
						Math.abs(e.x - startX), Math.abs(e.y - startY));
				canvas.redraw();
			}
		});
	}

	public void setFocus() {
		canvas.setFocus();
	}

	/** Shows page 1 of the document */
	public void setPdfData(byte[] data, int timeout) {
		this.data = data;
		this.timeout = timeout;
		// The old rectangle and text are cleared, so Add warns until a rectangle is drawn on the
		// new document.
		selection = null;
		rectangle = null;
		text.setText("");
		commonValues.setPdfArray(data);
		commands.openFile();
	}

	/** Shows a rendered page */
	void showPage(BufferedImage image) {
		// The previous SWT image is disposed to free its native resources; page stays null if the
		// conversion fails, so nothing stale is drawn, and the pixel selection is dropped with the
		// old page.
		if (page != null)
			page.dispose();
		page = null;
		selection = null;
		if (image != null) {
			try {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// AWT and SWT images do not convert directly, so the page goes through PNG bytes
				// in memory.
				ImageIO.write(image, "png", png);
				page = new Image(canvas.getDisplay(), new ImageData(new ByteArrayInputStream(png.toByteArray())));
				// Sizing the canvas to the page lets the ScrolledComposite scroll over all of it.
				canvas.setSize(image.getWidth(), image.getHeight());
			} catch (IOException e) {
				logger.error("", e);
			}
		}
		canvas.redraw();
	}

	void setPageCount(int pages) {
		count.setText("/ " + pages);
	}

	/**
	 * Takes the rectangle between two corners, in pixels of the page shown, and shows the text in
	 * it.
	 */
	public void select(int x1, int y1, int x2, int y2) {
		selection = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		int pageNumber = commonValues.getCurrentPage();
		// toPdfPoint flips y to a bottom origin, so rectangle[1] lies above rectangle[3]: with
		// scaling 2 and a media box 792 high, pixels at (100, 200), 50 wide and 40 high, give 50,
		// 692, 75, 672.
		int[] topLeft = decode_pdf.toPdfPoint(selection.x, selection.y, pageNumber);
		int[] bottomRight = decode_pdf.toPdfPoint(selection.x + selection.width, selection.y + selection.height,
				pageNumber);
		rectangle = new int[] { topLeft[0], topLeft[1], bottomRight[0], bottomRight[1] };
		// A TestPDF with empty expected text serves here only to extract the text inside the
		// rectangle from the document bytes.
		text.setText(newTest("").extractText(data));
		canvas.redraw();
	}

	/** Puts the text of the rectangle into the scenario; tells the user when there is none */
	public void addTest() {
		// Text that is only whitespace counts as none; otherwise the shown text goes in untrimmed.
		if (rectangle == null || text.getText().trim().length() == 0) {
			MessageDialog.openWarning(text.getShell(), Messages.PdfTestView_3, Messages.PdfTestView_4);
		} else {
			Scenario.addItemToScenario(newTest(text.getText()));
		}
	}

	private TestPDF newTest(String found) {
		// Callers must have set rectangle first; the page is the one Values holds as current.
		return new TestPDF(Scenario.getNumPage(), timeout, found, commonValues.getCurrentPage(), rectangle[0],
				rectangle[1], rectangle[2], rectangle[3]);
	}

	public void dispose() {
		if (page != null)
			page.dispose();
		decode_pdf.closePdfFile();
		super.dispose();
	}
}
