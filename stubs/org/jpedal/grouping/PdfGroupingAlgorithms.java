/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal.grouping;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripperByArea;

public class PdfGroupingAlgorithms {
	private final PDDocument document;

	public PdfGroupingAlgorithms(PDDocument document) {
		this.document = document;
	}

	/**
	 * Text of a page (from 1) in a rectangle given in PDF units, origin at the bottom left:
	 * (x1, y1) the top left corner, (x2, y2) the bottom right one. XML special characters are
	 * escaped.
	 */
	public String extractTextInRectangle(int x1, int y1, int x2, int y2, int page,
			boolean estimateParagraphs, boolean breakFragments) throws IOException {
		PDPage pdPage = document.getPage(page - 1);
		float height = pdPage.getMediaBox().getHeight();
		PDFTextStripperByArea stripper = new PDFTextStripperByArea();
		stripper.addRegion("r", new Rectangle2D.Float(Math.min(x1, x2), height - Math.max(y1, y2),
				Math.abs(x2 - x1), Math.abs(y1 - y2)));
		stripper.extractRegions(pdPage);
		return stripper.getTextForRegion("r").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
