/*
 * Highlights the search bar while the pointer is over it or its entry has focus. Entering or
 * focusing paints the container and label with a system color. Leaving clears the highlight only
 * when the entry lacks focus, and losing focus clears it only when the pointer is off all three
 * controls.
 */
package org.evlatec.jwtgen.ui.views.stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class LMouseTrackSearch implements MouseTrackListener, FocusListener {

	private Color out;
	private Color in;
	private Composite container;
	private Label text;
	private Text entry;
	
	/**
	 * The highlight is a system color owned by the display, so this listener never disposes it.
	 */
	public LMouseTrackSearch(Composite container, Label text, Text entry){;
		in = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
		// The background captured here is what every un-highlight restores, so a later change to
		// the container's color gets replaced by this one.
		out = container.getBackground();
		this.container = container;
		this.text = text;
		this.entry = entry;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		container.setBackground(in);
		text.setBackground(in);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		if(!entry.isFocusControl()){
			container.setBackground(out);
			text.setBackground(out);
		}
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
		container.setBackground(in);
		text.setBackground(in);
		
	}

	@Override
	public void focusLost(FocusEvent e) {
		// The highlight stays while the mouse is still over the search bar.
		Control over = container.getDisplay().getCursorControl();
		if(over != container && over != text && over != entry){
			container.setBackground(out);
			text.setBackground(out);
		}
	}
}
