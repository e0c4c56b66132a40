/*
 * Holds localized strings: NLS fills each public static String field from the bundle entry of the
 * same name when the class loads.
 */
package org.evlatec.jwtgen.ui.views.regexpr;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.views.regexpr.messages"; //$NON-NLS-1$

	public static String ToolAdd_1;
	public static String ToolAdd_2;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
