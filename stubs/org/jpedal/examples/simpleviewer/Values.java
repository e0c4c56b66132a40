/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls.
 */
package org.jpedal.examples.simpleviewer;

/** State of the viewer: the document, its page count and the page shown */
public class Values {
	public int maxViewY;
	private byte[] pdfArray;
	private int currentPage = 1;
	private int pageCount = 1;
	private boolean processing;
	private boolean pdf;
	private boolean useHiresImage;

	public byte[] getPdfArray() {
		return pdfArray;
	}

	public void setPdfArray(byte[] pdfArray) {
		this.pdfArray = pdfArray;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public boolean isProcessing() {
		return processing;
	}

	public void setProcessing(boolean processing) {
		this.processing = processing;
	}

	public boolean isPDF() {
		return pdf;
	}

	public void setPDF(boolean pdf) {
		this.pdf = pdf;
	}

	public boolean isUseHiresImage() {
		return useHiresImage;
	}

	public void setUseHiresImage(boolean useHiresImage) {
		this.useHiresImage = useHiresImage;
	}
}
