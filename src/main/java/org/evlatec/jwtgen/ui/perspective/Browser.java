package org.evlatec.jwtgen.ui.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Class which creates a perspective with the root page
 */
public class Browser implements IPerspectiveFactory {

	public final static String ID = "org.evlatec.jwtgen.ui.perspective.browser";

	public void createInitialLayout(IPageLayout layout) {
		// Hidden editor area; views added later still use it as the reference part.
		layout.setEditorAreaVisible(false);
	}

}
