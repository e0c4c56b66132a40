package org.evlatec.jwtgen.ui.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.evlatec.jwtgen.ui.log4j.ErrorView;

/**
 * Class which creates the perspective for the replay, with the scenario
 * view and the error view
 */
public class Replay implements IPerspectiveFactory{


	public final static String ID = "org.evlatec.jwtgen.ui.perspective.replay";


	public void createInitialLayout(IPageLayout layout) {
		
		layout.addView("org.evlatec.jwtgen.ui.views.scenarioview", IPageLayout.LEFT, 0.35f, layout.getEditorArea());
		
		// The error view takes the lower part of the space below the editor area.
		layout.addView(ErrorView.ID, IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
		
	}



}
