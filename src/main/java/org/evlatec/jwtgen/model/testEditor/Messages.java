/*
 * Holds the localized strings for Application's result dialog; NLS fills each public static field
 * from this package's messages bundle when the class loads.
 */
package org.evlatec.jwtgen.model.testEditor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.model.testEditor.messages"; //$NON-NLS-1$

	//Application
	public static String Application_10;
	public static String Application_2;
	public static String Application_4;
	/**
	 * Placed before the trace count in the failure title.
	 */
	public static String Application_6;
	public static String Application_7;
	public static String Application_8;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
