/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocumentInformation;

public class PdfFileInformation {
	private static final String[] NAMES = { "Title", "Author", "Subject", "Keywords", "Creator", "Producer" };
	private final PDDocumentInformation info;

	public PdfFileInformation(PDDocumentInformation info) {
		this.info = info;
	}

	public String[] getFieldNames() {
		return NAMES;
	}

	/** The values of the fields named by getFieldNames, "" when absent */
	public String[] getFieldValues() {
		String[] values = new String[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			String value = info.getCustomMetadataValue(NAMES[i]);
			values[i] = value == null ? "" : value;
		}
		return values;
	}
}
