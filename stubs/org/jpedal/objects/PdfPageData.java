/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfPageData {
	private final PDDocument document;

	public PdfPageData(PDDocument document) {
		this.document = document;
	}

	/** Page sizes are read from the document when asked for */
	public void checkSizeSet(int page) {
	}

	public int getMediaBoxHeight(int page) {
		return (int) document.getPage(page - 1).getMediaBox().getHeight();
	}
}
