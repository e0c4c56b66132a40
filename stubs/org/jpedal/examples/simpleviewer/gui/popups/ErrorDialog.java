/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls.
 */
package org.jpedal.examples.simpleviewer.gui.popups;

import java.awt.Component;

public class ErrorDialog {

	public static void showError(Exception e, String message, Component parent) {
		System.err.println(message + ": " + e);
	}
}
