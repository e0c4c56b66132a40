package org.evlatec.jwtgen.ui.views.domtest;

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
	 * Bundle base name; the DomTestView_ fields are filled from keys of the same names.
	 */
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.views.domtest.messages"; //$NON-NLS-1$
	public static String DomTestView_1;
	public static String DomTestView_2;
	public static String DomTestView_3;
	
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
