package org.evlatec.jwtgen.ui.views.imagetest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.evlatec.jwtgen.model.ocr.OcrTess;
import org.evlatec.jwtgen.model.ocr.OcrTessLanguage;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;

/**
 * Text extraction panel of the image test view: reads the text of the selected region with
 * tesseract in the chosen language, and adds it to the scenario as a TestImage.
 */
public class ExtractComposite extends Composite {
	static final Logger logger = Logger.getLogger(ExtractComposite.class);

	/** in the order of the language combo */
	private static final OcrTessLanguage[] LANGUAGES = { OcrTessLanguage.ENGLISH, OcrTessLanguage.FRENCH,
			OcrTessLanguage.DUTCH, OcrTessLanguage.ITALIAN, OcrTessLanguage.SPANISH, OcrTessLanguage.GERMAN };

	private Image image;
	private final int timeout;
	private final Combo language;
	private final Text text;
	/** the region in pixels of the image */
	private int minX, maxX, minY, maxY;

	public ExtractComposite(Composite parent, int style, Image image, int timeout) {
		super(parent, style);
		this.timeout = timeout;
		// Sets the region before the widgets exist; a null image throws here at getBounds.
		setImage(image);
		setLayout(new GridLayout(3, false));

		new Label(this, SWT.NONE).setText(Messages.ExtractComposite_0);
		language = new Combo(this, SWT.READ_ONLY);
		for (String name : new String[] { Messages.ExtractComposite_1, Messages.ExtractComposite_2,
				Messages.ExtractComposite_3, Messages.ExtractComposite_4, Messages.ExtractComposite_5,
				Messages.ExtractComposite_6 })
			language.add(name);
		// Keeps the selection index from being -1, which would make getLanguage throw.
		language.select(0);
		Button extract = new Button(this, SWT.PUSH);
		extract.setText(Messages.ExtractComposite_7);
		extract.setToolTipText(Messages.ExtractComposite_18);

		Label label = new Label(this, SWT.NONE);
		label.setText(Messages.ExtractComposite_8);
		label.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));
		text = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		Button add = new Button(this, SWT.PUSH);
		add.setText(Messages.ExtractComposite_10);

		extract.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// OCR runs on the UI thread; the busy cursor shows until it returns.
				BusyIndicator.showWhile(getDisplay(), () -> extract());
			}
		});
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addTest();
			}
		});
	}

	/** A new image; the region becomes the whole image */
	public void setImage(Image image) {
		this.image = image;
		minX = 0;
		minY = 0;
		// The region spans the whole image, e.g. 800 x 600 gives x 0..800 and y 0..600.
		maxX = image.getBounds().width;
		maxY = image.getBounds().height;
	}

	/** The selection of the image container, in its displayed pixels, divided by its resize */
	public void setUserSelection(float resizeWidth, float resizeHeight, int minX, int maxX, int minY, int maxY) {
		// Back to image pixels: at resize 0.5, displayed x 100..300 becomes 200..600; the cast
		// truncates.
		this.minX = (int) (minX / resizeWidth);
		this.maxX = (int) (maxX / resizeWidth);
		this.minY = (int) (minY / resizeHeight);
		this.maxY = (int) (maxY / resizeHeight);
	}

	private OcrTessLanguage getLanguage() {
		return LANGUAGES[language.getSelectionIndex()];
	}

	/** Reads the text of the region and shows it */
	public String extract() {
		// Stays empty on IOException, so the text field is cleared and addTest then warns.
		String res = "";
		try {
			ImageLoader loader = new ImageLoader();
			// The SWT image goes through PNG bytes to get the BufferedImage the OCR reads.
			loader.data = new ImageData[] { image.getImageData() };
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			loader.save(png, SWT.IMAGE_PNG);
			// drawn into an RGB image as TestImage does at replay, so both read the same pixels
			BufferedImage rgb = new TestImage().conversion(ImageIO.read(new ByteArrayInputStream(png.toByteArray())));
			res = new OcrTess(getLanguage()).ocrRecognition(rgb, minX, minY, maxX, maxY);
		} catch (IOException e) {
			logger.error("", e);
		}
		text.setText(res);
		return res;
	}

	/** Adds the text shown to the scenario; tells the user when it is empty */
	public void addTest() {
		// Trimmed, so a result of only white space counts as empty.
		if (text.getText().trim().length() == 0) {
			MessageDialog.openWarning(getShell(), Messages.ExtractComposite_11, Messages.ExtractComposite_12);
		} else {
			// The test keeps the page number, language, timeout, expected text and region in image
			// pixels.
			Scenario.addItemToScenario(new TestImage(Scenario.getNumPage(), getLanguage(), timeout, text.getText(),
					minX, maxX, minY, maxY));
		}
	}
}
