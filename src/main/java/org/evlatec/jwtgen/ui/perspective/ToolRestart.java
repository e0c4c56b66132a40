/*
 * Handles the restart command. After the user confirms a question dialog, it clears the recorded
 * scenario and stored requests, hides the four test views and closes every editor. Cancelling the
 * dialog leaves everything as it was. Handler listeners are kept in a Vector, and the handler
 * reports itself as enabled and handled.
 */
package org.evlatec.jwtgen.ui.perspective;

import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.testEditor.Requests;

/**
 * Class which restart the recording and clean requests and scenario
 */
public class ToolRestart implements IHandler {

	public static final String ID = "org.evlatec.jwtgen.ui.prespective.record.toolbarrestart";
	private Vector<IHandlerListener> listener = new Vector<IHandlerListener>();

	public void addHandlerListener(IHandlerListener handlerListener) {
		listener.add(handlerListener);
	}

	/**
	 * Restart recording resetting scenario and requests
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// Returns true only when the user answers yes; the dialog title and text come from
		// Messages.
		boolean res = MessageDialog.openQuestion(PlatformUI.getWorkbench().
				getActiveWorkbenchWindow().getShell(), 
				Messages.ToolRestart_1, Messages.ToolRestart_2);
		

		// Remove all already generated requests and close test views
		if(res == true)
		{
			// Delete scenario
			if(Scenario.getScenarioItems()!= null)
			{
				// The scenario is deleted and its page numbering reset only when scenario items
				// exist.
				Scenario.deleteScenario();
				Scenario.reinitializeNumPage(true);
			}
			if(Requests.lastHttpExchanges != null)
			{
				// Stored requests are removed only when the last HTTP exchanges are present.
				Requests.removeAll();

			}
			// Close test view
			closeView("org.evlatec.jwtgen.ui.views.regularexprview");
			closeView("org.evlatec.jwtgen.ui.views.domtestview");
			closeView("org.evlatec.jwtgen.ui.views.imagetestview");
			closeView("org.evlatec.jwtgen.ui.views.pdftestview");
			
			// Passing true lets the workbench ask whether to save editors with unsaved changes
			// before they close.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(true);

		}

		return null;
	}


	/**
	 * Hides the view with this id on the active page; findView gives null when it is not open, and
	 * then nothing happens.
	 */
	public void closeView(String viewID)
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().
		getActiveWorkbenchWindow().getActivePage();
		IViewPart part = page.findView(viewID);

		if(part != null)
		{
			page.hideView(part);
		}


	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		listener.removeElement(handlerListener);
	}

	public void dispose() {
	}

}
