/*
 * Replaces the jpedal viewer's Swing window with calls into PdfTestView. decodePage renders the
 * current page of the shared Values with the shared decoder, passes its image to showPage, then
 * refreshes the page field and count. Dialogs open on the shell of the page field.
 */
package org.evlatec.jwtgen.ui.views.pdftest;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Text;

/**
 * The viewer's window in the PDF test view: pages and messages are shown with SWT.
 */
public class SwingGUI extends org.jpedal.examples.simpleviewer.gui.SwingGUI {
	static final Logger logger = Logger.getLogger(SwingGUI.class);

	/** the page number field */
	public Text pageCounter2;
	private final PdfTestView view;
	private final PdfDecoder decode_pdf;
	private final Values commonValues;

	public SwingGUI(PdfTestView view, PdfDecoder decode_pdf, Values commonValues, Text pageCounter) {
		this.view = view;
		this.decode_pdf = decode_pdf;
		this.commonValues = commonValues;
		this.pageCounter2 = pageCounter;
	}

	/** Renders the current page into the view */
	public void decodePage(boolean resizePanel) {
		try {
			// A decoding error is only logged; showPage still gets whatever image the decoder
			// returns, and it clears the canvas when that image is null.
			decode_pdf.decodePage(commonValues.getCurrentPage());
		} catch (IOException e) {
			logger.error("", e);
		}
		view.showPage(decode_pdf.getPageImage());
		setPageNumber();
	}

	public void setPageNumber() {
		pageCounter2.setText(String.valueOf(commonValues.getCurrentPage()));
		view.setPageCount(commonValues.getPageCount());
	}

	public void showMessageDialog(String message) {
		MessageDialog.openInformation(pageCounter2.getShell(), Messages.PdfTestView_3, message);
	}

	public String showInputDialog(String message) {
		InputDialog dialog = new InputDialog(pageCounter2.getShell(), Messages.PdfTestView_3, message, "", null);
		// Null when the user cancels.
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}

	public void zoom() {
		// Shows the decoder's current image again without decoding the page again.
		view.showPage(decode_pdf.getPageImage());
	}
}
