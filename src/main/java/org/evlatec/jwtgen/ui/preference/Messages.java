package org.evlatec.jwtgen.ui.preference;

import org.eclipse.osgi.util.NLS;

/**
 * Classe permettant la traduction automatique
 * des messages s'affichant grâce au classe des différent
 * fichier propriété
 * 
 *
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; each public static field below is filled from the key
	 * with the same name.
	 */
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.preference.messages"; //$NON-NLS-1$
	
	public static String GeneralPreferencePage_1;
	public static String GeneralPreferencePage_2;
	public static String GeneralPreferencePage_3;
	public static String GeneralPreferencePage_4;
	public static String GeneralPreferencePage_5;
	public static String GeneralPreferencePage_6;
	public static String GeneralPreferencePage_7;
	public static String GeneralPreferencePage_8;
	public static String GeneralPreferencePage_9;
	public static String GeneralPreferencePage_10;
	public static String GeneralPreferencePage_11;


	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
