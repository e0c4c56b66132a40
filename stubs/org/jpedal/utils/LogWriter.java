/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal.utils;

public class LogWriter {

	public static void writeLog(String message) {
		System.err.println(message);
	}
}
