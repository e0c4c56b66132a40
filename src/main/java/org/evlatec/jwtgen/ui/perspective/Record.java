package org.evlatec.jwtgen.ui.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.evlatec.jwtgen.ui.log4j.ErrorView;

/**
 * Class which creates the recording perspective which is composed of
 * 3 differents folders
 */
public class Record implements IPerspectiveFactory {

	public final static String ID = "org.evlatec.jwtgen.ui.perspective.record";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// The scenario folder is split off to the left of the hidden editor area and takes 0.38 of
		// its space.
		IFolderLayout folder = layout.createFolder("folder.scenar", 
							IPageLayout.LEFT, 0.38f, layout.getEditorArea());	
		
		folder.addView("org.evlatec.jwtgen.ui.views.scenarioview");
		
		// The error view takes the lower part of the space beside the scenario folder.
		layout.addView(ErrorView.ID, 
				IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
			
		// The stream folder is placed by the scenario folder's id, so it must come after that
		// folder is created; 0.5 splits the folder space evenly.
		IFolderLayout folder2 = layout.createFolder("folder.stream",
										IPageLayout.BOTTOM, 0.5f, "folder.scenar");
		
		folder2.addView("org.evlatec.jwtgen.ui.views.streamview");
		
		IFolderLayout fold_right = layout.createFolder("folder.right",
											IPageLayout.RIGHT, 0.35f, layout.getEditorArea());
		// Placeholders add no view now; they only reserve this folder, so the test views land here
		// when opened later.
		fold_right.addPlaceholder("org.evlatec.jwtgen.ui.views.imagetestview");
		fold_right.addPlaceholder("org.evlatec.jwtgen.ui.views.domtestview");
		fold_right.addPlaceholder("org.evlatec.jwtgen.ui.views.pdftestview");
		fold_right.addPlaceholder("org.evlatec.jwtgen.ui.views.regularexprview");
		
	}

}
