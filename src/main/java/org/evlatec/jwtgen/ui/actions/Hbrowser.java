package org.evlatec.jwtgen.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.evlatec.jwtgen.model.testEditor.Application;

/**
 * <p> Class Hbrowser override AbstractHandler class and gives function <b>execute</b> action.<br>
 * This class is used to specify the real action to be executed when the eclipse event onClick("Browser button") occured.</p>
 */
public class Hbrowser extends AbstractHandler{

	/** Browser Action identificator */
	public static final String ID = "org.evlatec.jwtgen.ui.actions.actionbrowser";

	/** Current active workbench window */
	private IWorkbenchWindow window;


	/** Default constructor of JWTgen Browser action handler */
	public Hbrowser(){
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * execute the Browse tool, which consist to switching to JWTgen launcher layout.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		//switching to browse layout
		IPerspectiveDescriptor desc = window.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("org.evlatec.jwtgen.ui.perspective.browser");
		// Returns to the browser perspective and leaves both record and replay mode (0), with
		// pause cleared.
		window.getActivePage().setPerspective(desc);
		
		Application.getInstance().setPauseMode(false);
		Application.getInstance().setMode(0);
		
		return null;

	}	

	@Override
	public void dispose() {
		super.dispose();
	}


}
