/*
 * Holds localized strings; NLS fills each public static field from the same-named key of the
 * stream messages bundle when the class loads.
 */
package org.evlatec.jwtgen.ui.views.stream;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS{
	
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.views.stream.messages"; //$NON-NLS-1$
	public static String StreamView_1;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
