package org.evlatec.jwtgen.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.evlatec.jwtgen.model.testEditor.Application;

/**
 * <p> Class HRecord override AbstractHandler class and gives function <b>execute</b> action.<br>
 * This class is used to specify the real action to be executed when the eclipse event onClick("recording button") occured.</p>
 */
public class HRecord extends AbstractHandler{

	/** Record Action identificator */
	public static final String ID = "org.evlatec.jwtgen.ui.actions.actionrecord";

	/** Current active workbench window */
	private IWorkbenchWindow window;


	/** Default constructor of JWTgen Record action handler */
	public HRecord(){
		// The window is captured when the handler is built and reused in execute, not looked up
		// again.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * execute the Record tool, which consist to switching to previous recording layout.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// Switches to the record perspective before entering record mode (1).
		IPerspectiveDescriptor desc = window.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("org.evlatec.jwtgen.ui.perspective.record");
		window.getActivePage().setPerspective(desc);		
		Application.getInstance().setMode(1);	

		IWorkbenchPage page = window.getActivePage();
		// Pause mode is turned on only when the DOM test view is open in the page. It is never
		// turned off here.
		IViewPart part = page.findView("org.evlatec.jwtgen.ui.views.domtestview") ;
		if(part != null)
			if(!Application.getInstance().isPauseMode()) 
				Application.getInstance().setPauseMode(true);
		
		return null;

	}	

	@Override
	public void dispose() {
		super.dispose();
	}
}
