package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.osgi.util.NLS;

/**
 * This class list all the dialog strings of this plugin 
 */
public class Messages extends NLS{
	
	
	private static final String BUNDLE_NAME="org.evlatec.jwtgen.ui.editors.junit.messages"; //$NON-NLS-1$
	public static String JunitEditorInput_0;
	public static String JunitEditorInput_1;
	public static String JunitEditor_2;
	public static String JunitEditor_3;
	public static String JunitEditor_4;
	public static String JunitEditor_8;
	public static String JunitEditor_9;
	public static String JunitEditor_12;
	public static String JunitEditor_13;
	public static String RefreshAction_1;
	public static String RefreshAction_2;
	
	/**
	 * Loads the message according to the platform locale.
	 */
	static{
		// Fills each public static String field from the bundle entry of the same name, so field
		// names must match the keys.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Constructor
	 */
	private Messages(){
		
		
	}
}
