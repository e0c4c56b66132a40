package org.evlatec.jwtgen.ui.utils;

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
	 * Bundle base name; ErrorDialog_1 is read from the key of the same name.
	 */
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.utils.messages"; //$NON-NLS-1$
	/**
	 * Message affichant le texte du bouton dans ErrorDialog
	 */
	public static String ErrorDialog_1;

	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
