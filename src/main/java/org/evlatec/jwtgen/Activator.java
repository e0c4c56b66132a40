/*
 * Plug-in activator that only carries the bundle's identifier constant.
 */
package org.evlatec.jwtgen;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in org.evlatec.jwtgen.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.evlatec.jwtgen";
}
