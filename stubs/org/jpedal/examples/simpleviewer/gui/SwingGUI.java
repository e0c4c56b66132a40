/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls.
 */
package org.jpedal.examples.simpleviewer.gui;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * The viewer's window: its scaling, and the status and quality widgets, which this stand-in has
 * none of. The subclass shows the pages and messages.
 */
public abstract class SwingGUI {
	private float scaling = 1;

	public float getScaling() {
		return scaling;
	}

	public void setScalingToDefault() {
		scaling = 1;
	}

	/** The Swing frame of the viewer: none here */
	public Component getFrame() {
		return null;
	}

	public abstract void decodePage(boolean resizePanel);

	public abstract void setPageNumber();

	public abstract void showMessageDialog(String message);

	public abstract String showInputDialog(String message);

	public abstract void zoom();

	public void setRectangle(Rectangle rectangle) {
	}

	public void resetComboBoxes(boolean enabled) {
	}

	public void updateStatusMessage(String message) {
	}

	public void setStatusProgress(int progress) {
	}

	public void setViewerTitle(String title) {
	}

	public void setNoPagesDecoded() {
	}

	public void setQualityBoxVisible(boolean visible) {
	}

	public void setSelectedComboIndex(int combo, int index) {
	}
}
