/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.objects.PdfFileInformation;
import org.jpedal.objects.PdfPageData;

/** A Swing panel showing one decoded page of a PDF document */
public class PdfDecoder extends JPanel {
	private static final long serialVersionUID = 1L;

	private byte[] pdfArray;
	private String password = "";
	private PDDocument document;
	private BufferedImage pageImage;
	private float scaling = 1;

	public PdfDecoder() {
	}

	public PdfDecoder(boolean showOnScreen) {
	}

	/** Text extraction is always on here */
	public static void useTextExtraction() {
	}

	/** Text is always given as XML here */
	public static void useXMLExtraction() {
	}

	public void init(boolean newRender) {
	}

	public void openPdfArray(byte[] data) throws IOException {
		closePdfFile();
		pdfArray = data;
		password = "";
		load();
	}

	private void load() throws IOException {
		try {
			document = Loader.loadPDF(pdfArray, password);
		} catch (InvalidPasswordException e) {
			document = null;
		}
	}

	public void closePdfFile() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				// nothing left to release
			}
		}
		document = null;
		pageImage = null;
	}

	public boolean isOpen() {
		return document != null;
	}

	/** True when the document is encrypted, or could not be opened without its password */
	public boolean isEncrypted() {
		return document == null ? pdfArray != null : document.isEncrypted();
	}

	public boolean isFileViewable() {
		return document != null;
	}

	public void setEncryptionPassword(String password) throws IOException {
		this.password = password;
		load();
	}

	public int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/** Renders page (from 1) at the current scaling and shows it */
	public void decodePage(int page) throws IOException {
		pageImage = new PDFRenderer(document).renderImage(page - 1, scaling);
		setPreferredSize(new Dimension(pageImage.getWidth(), pageImage.getHeight()));
		repaint();
	}

	public BufferedImage getPageImage() {
		return pageImage;
	}

	public PdfGroupingAlgorithms getGroupingObject() {
		return new PdfGroupingAlgorithms(document);
	}

	public PdfPageData getPdfPageData() {
		return new PdfPageData(document);
	}

	public PdfFileInformation getFileInformationData() {
		return new PdfFileInformation(document.getDocumentInformation());
	}

	public void clearScreen() {
		pageImage = null;
		repaint();
	}

	/** Only the scaling is used: pages are rendered at 72 dpi times the scaling */
	public void setExtractionMode(int mode, int dpi, float scaling) {
		this.scaling = scaling;
	}

	public float getScaling() {
		return scaling;
	}

	/** Single page view */
	public int getDisplayView() {
		return 1;
	}

	public void setPDFBorder(Border border) {
		setBorder(border);
	}

	public void disableBorderForPrinting() {
	}

	public void setFoundTextAreas(Object areas) {
	}

	public void markAllPagesAsUnread() {
	}

	public void setRenderMode(int mode) {
	}

	public void setEnableLegacyJPEGConversion(boolean enable) {
	}

	public void useHiResScreenDisplay(boolean hiRes) {
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (pageImage != null)
			g.drawImage(pageImage, 0, 0, null);
	}
}
