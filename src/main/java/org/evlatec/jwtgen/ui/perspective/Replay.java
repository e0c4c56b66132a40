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
		
		// Ratio 1 gives the error view the space of the hidden editor area below.
		layout.addView(ErrorView.ID, IPageLayout.BOTTOM, 1f, layout.getEditorArea());
		
	}



}
