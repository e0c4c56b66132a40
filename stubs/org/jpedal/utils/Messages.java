/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal.utils;

import java.util.HashMap;
import java.util.Map;

public class Messages {
	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	static {
		TEXTS.put("PdfViewerDecoding.page", "Decoding page");
		TEXTS.put("PdfViewer.UrlError", "The document cannot be opened");
		TEXTS.put("PdfViewerPassword.message", "Password of the document");
		TEXTS.put("PdfViewerPasswordRequired.message", "The document needs a password");
		TEXTS.put("PdfViewerOpenerror", "Error while opening the document");
		TEXTS.put("PdfViewer.NoFile", "No document");
		TEXTS.put("PdfViewerError.Exception", "Error");
		TEXTS.put("PdfViewerError.DecodeFile", "while decoding the document");
		TEXTS.put("PdfViewerPageLabel.text", "Page");
		TEXTS.put("PdfViewerOutOfRange.text", "is out of range; pages go from 1 to");
		TEXTS.put("PdfViewerInvalidNumber.text", "is not a page number");
	}

	/** The text of the key, or the key itself */
	public static String getMessage(String key) {
		return TEXTS.getOrDefault(key, key);
	}
}
