/*
 * Fills the two ToolRestart dialog strings from this package's messages bundle, choosing the one
 * for the current locale.
 */
package org.evlatec.jwtgen.ui.perspective;

import org.eclipse.osgi.util.NLS;

/**
 * Class used to determine the relevant language
 */
public class Messages extends NLS {

	private static final String		BUNDLE_NAME		= "org.evlatec.jwtgen.ui.perspective.messages";

	public static String	ToolRestart_1;
	public static String	ToolRestart_2;
	

	
	static {
		NLS.initializeMessages( BUNDLE_NAME, Messages.class );
	}
	
	private Messages() {
	}

}
