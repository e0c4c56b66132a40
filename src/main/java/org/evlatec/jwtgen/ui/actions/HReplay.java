package org.evlatec.jwtgen.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.evlatec.jwtgen.model.testEditor.Application;

/**
 * <p> Class HReplay override AbstractHandler class and gives function <b>execute</b> action.<br>
 * This class is used to specify the real action to be executed in case when the eclipse event onClick("replay button") occured.</p>
 */
public class HReplay extends AbstractHandler{

	/** Replay Action ID Identificator */
	public static final String ID = "org.evlatec.jwtgen.ui.actions.actionreplay";

	private IWorkbenchWindow window;

	public HReplay() {
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * execute the Replay tool, which consist to switching to previous replay layout.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		//switching to replay layout
		IPerspectiveDescriptor desc = window.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("org.evlatec.jwtgen.ui.perspective.replay");
		// Switches to the replay perspective, clears pause and selects replay mode (2).
		window.getActivePage().setPerspective(desc);

		Application.getInstance().setPauseMode(false);
		Application.getInstance().setMode(2);
		
		return null;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
