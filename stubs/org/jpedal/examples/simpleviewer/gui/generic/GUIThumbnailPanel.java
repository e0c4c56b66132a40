/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls.
 */
package org.jpedal.examples.simpleviewer.gui.generic;

/** The page thumbnails: this stand-in draws none */
public class GUIThumbnailPanel {

	public void terminateDrawing() {
	}

	public void resetToDefault() {
	}
}
