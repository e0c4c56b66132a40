/*
 * Localized strings: when the class loads, NLS fills each public static String field from the
 * messages bundle entry with the same key.
 */
package org.evlatec.jwtgen.model.junitgenerator;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "org.evlatec.jwtgen.model.junitgenerator.messages";
	public static String JunitCodeGenerator_17;
	public static String JunitCodeGenerator_21;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
