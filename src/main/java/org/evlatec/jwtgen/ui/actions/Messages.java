/*
 * Holds the localized strings for the scenario load and save handlers; NLS fills each public
 * static field by its name from this package's messages bundle when the class loads.
 */
package org.evlatec.jwtgen.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * <p>
 * Internationalization of the package
 * </p>
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.actions.messages"; //$NON-NLS-1$

	//HloadScen
	public static String HloadScen_1;
	public static String HloadScen_4;
	public static String HloadScen_5;
	public static String HloadScen_6;
	public static String HloadScen_7;
	
	//HSaveScen
	public static String HSaveScen_1;
	/**
	 * Bound with the file name in the overwrite question.
	 */
	public static String HSaveScen_2;
	public static String HSaveScen_6;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
