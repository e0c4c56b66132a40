package org.evlatec.jwtgen.ui.views.pdftest;

/**
 * The PDF panel of the PDF test view: turns points of the rendered page into PDF units.
 */
public class PdfDecoder extends org.jpedal.PdfDecoder {
	private static final long serialVersionUID = 1L;

	public PdfDecoder() {
	}

	public PdfDecoder(boolean showOnScreen) {
		super(showOnScreen);
	}

	/**
	 * @return x and y in PDF units, origin at the bottom left of the page, of a pixel of the
	 *         rendered page (origin at the top left)
	 */
	public int[] toPdfPoint(int x, int y, int page) {
		float scaling = getScaling();
		// PDF y grows upward: at scaling 1.5 with a media box 842 high, pixel (150, 300) gives
		// (100, 842 - 200 = 642).
		return new int[] { Math.round(x / scaling),
				getPdfPageData().getMediaBoxHeight(page) - Math.round(y / scaling) };
	}
}
