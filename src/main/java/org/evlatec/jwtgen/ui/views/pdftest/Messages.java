package org.evlatec.jwtgen.ui.views.pdftest;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for the PDF test view, filled from the messages bundle by NLS.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.views.pdftest.messages"; //$NON-NLS-1$

	public static String PdfTestView_0;
	public static String PdfTestView_1;
	public static String PdfTestView_2;
	public static String PdfTestView_3;
	public static String PdfTestView_4;

	static {
		// NLS fills each public static String from the bundle key of the same name, so field names
		// must match the keys.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used; it is never instantiated.
	 */
	private Messages() {
	}
}
