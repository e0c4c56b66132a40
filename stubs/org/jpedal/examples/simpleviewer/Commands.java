/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls.
 */
package org.jpedal.examples.simpleviewer;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.simpleviewer.gui.SwingGUI;
import org.jpedal.examples.simpleviewer.gui.generic.GUISearchWindow;
import org.jpedal.examples.simpleviewer.gui.generic.GUIThumbnailPanel;
import org.jpedal.examples.simpleviewer.utils.Printer;
import org.jpedal.examples.simpleviewer.utils.PropertiesFile;

/** Base of the viewer commands; the subclass keeps the components it uses */
public class Commands {

	public Commands(Values commonValues, SwingGUI currentGUI, PdfDecoder decode_pdf,
			GUIThumbnailPanel thumbnails, PropertiesFile properties, GUISearchWindow search, Printer printer) {
	}
}
