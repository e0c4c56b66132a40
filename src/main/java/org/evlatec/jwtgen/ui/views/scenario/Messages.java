/*
 * Holds the localized string for the scenario views; NLS fills the public field from the bundle
 * key of the same name when the class loads.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.views.scenario.messages"; //$NON-NLS-1$

	public static String TreeContentProvider_0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
