/*
 * Holds the localized strings of the image test views as public static fields. Eclipse NLS fills
 * them once, when the class is loaded, from the properties bundle named below. Each field receives
 * the value of the bundle key with the same name, so renaming a field requires renaming its key as
 * well.
 */
package org.evlatec.jwtgen.ui.views.imagetest;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this as messages.properties in this package and picks locale variants such as
	 * messages_de.properties for the current locale.
	 */
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.ui.views.imagetest.messages"; //$NON-NLS-1$
	public static String ExtractComposite_0;
	public static String ExtractComposite_1;
	public static String ExtractComposite_10;
	public static String ExtractComposite_11;
	public static String ExtractComposite_12;
	public static String ExtractComposite_18;
	public static String ExtractComposite_2;
	public static String ExtractComposite_3;
	public static String ExtractComposite_4;
	public static String ExtractComposite_5;
	public static String ExtractComposite_6;
	public static String ExtractComposite_7;
	public static String ExtractComposite_8;
	public static String ImageContainer_0;
	public static String ImageContainer_1;
	public static String ImageTestView_10;
	public static String ImageTestView_11;
	public static String ImageTestView_12;
	public static String ImageTestView_13;
	public static String ImageTestView_14;
	public static String ImageTestView_15;
	public static String ImageTestView_16;
	public static String ImageTestView_17;
	public static String ImageTestView_18;
	public static String ImageTestView_19;
	public static String ImageTestView_2;
	public static String ImageTestView_20;
	public static String ImageTestView_21;
	public static String ImageTestView_22;
	public static String ImageTestView_23;
	public static String ImageTestView_24;
	public static String ImageTestView_25;
	public static String ImageTestView_26;
	public static String ImageTestView_27;
	public static String ImageTestView_28;
	public static String ImageTestView_4;
	public static String ImageTestView_6;
	public static String ImageTestView_7;
	public static String ImageTestView_8;
	public static String ImageTestView_9;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
