/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal.utils;

public class Strip {

	/** The text without its XML elements, entities decoded */
	public static StringBuffer stripXML(String xml) {
		String text = xml.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
		return new StringBuffer(text);
	}
}
