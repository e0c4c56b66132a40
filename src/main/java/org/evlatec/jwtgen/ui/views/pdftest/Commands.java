package org.evlatec.jwtgen.ui.views.pdftest;

import java.awt.Color;
import java.awt.Window;

import javax.swing.BorderFactory;

import org.jpedal.examples.simpleviewer.gui.generic.GUISearchWindow;
import org.jpedal.examples.simpleviewer.gui.generic.GUIThumbnailPanel;
import org.jpedal.examples.simpleviewer.gui.popups.ErrorDialog;
import org.jpedal.examples.simpleviewer.utils.Printer;
import org.jpedal.examples.simpleviewer.utils.PropertiesFile;
import org.jpedal.objects.PdfFileInformation;
import org.jpedal.objects.PdfPageData;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.Messages;
import org.jpedal.utils.SwingWorker;

/**
 * Viewer commands based on the JPedal simple viewer. Its own references to the shared components
 * are kept for use by the methods below.
 */
public class Commands extends org.jpedal.examples.simpleviewer.Commands {
	/** components */
	private Values commonValues;
	private SwingGUI currentGUI;
	private PdfDecoder decode_pdf;
	private GUIThumbnailPanel thumbnails;

	Window win;

	/* constructor */
	public Commands(final Values commonValues, final SwingGUI currentGUI, final PdfDecoder decode_pdf,
			final GUIThumbnailPanel thumbnails, final PropertiesFile currentProperties, final GUISearchWindow search,
			final Printer currentPrinter) {

		super(commonValues, currentGUI, decode_pdf, thumbnails, currentProperties, search, currentPrinter);

		this.commonValues = commonValues;
		this.currentGUI = currentGUI;
		this.decode_pdf = decode_pdf;
		this.thumbnails = thumbnails;
	}

	/**
	 * Redisplays the current image page in a SwingWorker
	 * 
	 * @param resizePanel whether to zoom the panel to the page
	 */
	private void decodeImage(final boolean resizePanel) {

		decode_pdf.setFoundTextAreas(null);
		currentGUI.setRectangle(null);

		// The combo boxes stay disabled while the worker runs and are re-enabled when it finishes.
		currentGUI.resetComboBoxes(false);

		// Clear screen and show user we are processing file
		decode_pdf.clearScreen();
		thumbnails.terminateDrawing(); // stop thumnail drawing
		commonValues.setProcessing(true);

		// The page is redrawn on a worker thread. The status, combo boxes and repaint below run
		// even if decoding throws.
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {

				try {
					
					currentGUI.updateStatusMessage(Messages.getMessage("PdfViewerDecoding.page"));
					

					final PdfPageData page_data = decode_pdf.getPdfPageData();
					// get page unscaled size
					page_data.checkSizeSet(1);

					if (resizePanel) {
						currentGUI.zoom();
					}

					// Thread.interrupted clears the flag. Throwing here skips the page-number
					// update and drops into the catch.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}

					currentGUI.setPageNumber();
					currentGUI.setViewerTitle(null);

				} catch (final Exception e) {
					currentGUI.setViewerTitle(null);
				}

				currentGUI.setStatusProgress(100);

				currentGUI.resetComboBoxes(true);

				decode_pdf.repaint();

				return null;
			}
		};

		worker.start();

	}

	/**
	 * Code to open and PDF file and handle errors
	 * 
	 * @return true if loaded OK
	 */
	protected boolean openUpFile() {

		commonValues.maxViewY = 0; // start on fresh page

		boolean fileCanBeOpened = true;

		/** flush any existing text data */
		decode_pdf.closePdfFile();

		/** reset viewer */
		currentGUI.setScalingToDefault();

		// work out if using all pages and update status
		decode_pdf.markAllPagesAsUnread();

		/** open the file and get information about it */
		try {
			try {
				// A failed open only clears the flag; the encryption check below still runs.
				decode_pdf.openPdfArray(commonValues.getPdfArray());
			} catch (final Exception e) {
				currentGUI.showMessageDialog(Messages.getMessage("PdfViewer.UrlError"));
				fileCanBeOpened = false;
			}

			currentGUI.updateStatusMessage("opening file");

			/** check if encrypted and owner password has not been set */
			if (decode_pdf.isEncrypted()) {
				if (!decode_pdf.isFileViewable()) {
					fileCanBeOpened = false;

					// A null result means the dialog was cancelled, and the file stays unopened.
					final String password = currentGUI.showInputDialog(Messages.getMessage("PdfViewerPassword.message"));

					if (password != null) {
						decode_pdf.setEncryptionPassword(password);

						if (decode_pdf.isFileViewable()) {
							fileCanBeOpened = true;
						}
					}

					if (!fileCanBeOpened) {
						currentGUI.showMessageDialog(Messages.getMessage("PdfViewerPasswordRequired.message"));
					}
				}
			}

			if (fileCanBeOpened) {
				/** reset display */
				commonValues.setCurrentPage(1);
			}

		} catch (final Exception e) {
			// Any other exception while opening ends the whole JVM with status 1.
			System.err.println("Exception " + e + " opening file");
			ErrorDialog.showError(e, Messages.getMessage("PdfViewerOpenerror"), currentGUI.getFrame());
			System.exit(1);
		}

		// Returns false if the decoder did not open, whatever the flag says.
		if (!decode_pdf.isOpen()) {
			return false;
		} else {
			return fileCanBeOpened;
		}
	}

	/** Code to open a new file and display page 1 */
	protected void openFile() {

		final String hiresFlag = System.getProperty("hires");
		if (hiresFlag != null) {
			commonValues.setUseHiresImage(true);
		}
		// This is checked after "hires", so if both properties are set, low-resolution display
		// wins.
		final String memFlag = System.getProperty("memory");
		if (memFlag != null) {
			commonValues.setUseHiresImage(false);
		}

		/** reset decode_pdf */
		thumbnails.resetToDefault();
		currentGUI.setNoPagesDecoded();
		commonValues.maxViewY = 0; // start on fresh page
		commonValues.setPDF(true);
		currentGUI.setQualityBoxVisible(commonValues.isPDF());

		commonValues.setCurrentPage(1);

		final boolean fileCanBeOpened = openUpFile();

		try {
			if (fileCanBeOpened) {
				processPage();

			} else {
				currentGUI.setViewerTitle(Messages.getMessage("PdfViewer.NoFile"));

				decode_pdf.clearScreen();
				currentGUI.zoom();
				commonValues.setPageCount(1);
				commonValues.setCurrentPage(1);
			}

		} catch (final Exception e) {
			System.err.println(Messages.getMessage("PdfViewerError.Exception") + " " + e + " "
					+ Messages.getMessage("PdfViewerError.DecodeFile"));
		}
	}

	/**
	 * decode actual page
	 */

	protected void processPage() {

		// specific details about page
		if (commonValues.isPDF() && (decode_pdf.isOpen() || !commonValues.isPDF())) {

			final PdfFileInformation currentFileInformation = decode_pdf.getFileInformationData();

			// ensure all text on screen
			decode_pdf.setRenderMode(3);

			final String[] values = currentFileInformation.getFieldValues();
			final String[] fields = currentFileInformation.getFieldNames();

			// Only an exact, case-sensitive match of the Creator or Producer value switches to
			// render mode 2 with legacy JPEG conversion.
			final String[] ocr = { "TeleForm", "dgn2pdf" };

			for (int i = 0; i < fields.length; i++) {
				if (fields[i].equals("Creator") | fields[i].equals("Producer")) {
					for (int j = 0; j < ocr.length; j++) {
						if (values[i].equals(ocr[j])) {
							decode_pdf.setRenderMode(2);
							decode_pdf.setEnableLegacyJPEGConversion(true);
						}
					}
				}

				// set resolution quality
				final boolean currentProcessingStatus = commonValues.isProcessing();
				// The processing flag is raised during the quality change and then restored to its
				// earlier value, not simply cleared.
				commonValues.setProcessing(true); // stop images drawing on
													// screen

				if (commonValues.isUseHiresImage()) {
					decode_pdf.useHiResScreenDisplay(true);

					currentGUI.setSelectedComboIndex(250, 1);
				} else {
					decode_pdf.useHiResScreenDisplay(false);

					currentGUI.setSelectedComboIndex(250, 0);
				}
				commonValues.setProcessing(currentProcessingStatus);
			}
		}

		// get the number of pages in this PDF file
		commonValues.setPageCount(decode_pdf.getPageCount());

		// turn on HiRes
		if (!commonValues.isPDF()) {
			// Input that is not a PDF is always shown as a single page.
			commonValues.setPageCount(1);
			decode_pdf.useHiResScreenDisplay(true);
		}

		// make sure page valid
		if (commonValues.getPageCount() < commonValues.getCurrentPage()) {
			// The current page is clamped to the last page. With a page count of 0 it becomes 0.
			commonValues.setCurrentPage(commonValues.getPageCount());
			System.err.println(commonValues.getCurrentPage() + " out of range. Opening on last page");
			LogWriter.writeLog(commonValues.getCurrentPage() + " out of range. Opening on last page");
		}

		decode_pdf.setExtractionMode(1, 72, currentGUI.getScaling());

		/** show the page number */
		currentGUI.setPageNumber();

		if (commonValues.isPDF()) {
			/** decode the page */
			currentGUI.decodePage(true);

		} else {
			currentGUI.zoom();
			decode_pdf.setPDFBorder(BorderFactory.createLineBorder(Color.black, 1));
			decode_pdf.disableBorderForPrinting();
			decodeImage(true);

			commonValues.setProcessing(false);
		}

	}

	/**
	 * Moves to the page number typed by the user. Invalid or out-of-range input keeps the current
	 * page.
	 */
	public void gotoPage(final String page) {

		int newPage;

		try {

			newPage = Integer.parseInt(page);

			/**
			 * ensure in correct mode - in display views 3 and 4 an odd page
			 * number above 1 is reduced by 1
			 */
			if ((decode_pdf.getDisplayView() == 3 || decode_pdf.getDisplayView() == 4)
					&& (newPage & 1) == 1 && newPage != 1) {
				// In display views 3 and 4, an entry of 5 becomes 4; 1 stays 1.
				newPage = newPage - 1;
			}

			/** ensure page number is in range */
			if (((newPage > decode_pdf.getPageCount()) | (newPage < 1))) {
				currentGUI.showMessageDialog(Messages.getMessage("PdfViewerPageLabel.text") + " " + page + " "
						+ Messages.getMessage("PdfViewerOutOfRange.text") + " " + decode_pdf.getPageCount());

				newPage = commonValues.getCurrentPage();
				currentGUI.setPageNumber();
			}

		} catch (final Exception e) {
			// A non-numeric entry makes parseInt throw, and the page field is reset to the current
			// page.
			currentGUI.showMessageDialog(">" + page + "< " + Messages.getMessage("PdfViewerInvalidNumber.text"));
			newPage = commonValues.getCurrentPage();
			currentGUI.pageCounter2.setText("" + commonValues.getCurrentPage());
		}

		// The page is not decoded while another decode is in progress, or when it is already
		// showing.
		if ((!commonValues.isProcessing()) && (commonValues.getCurrentPage() != newPage)) {

			commonValues.setCurrentPage(newPage);

			currentGUI.decodePage(false);
		}
	}
}
