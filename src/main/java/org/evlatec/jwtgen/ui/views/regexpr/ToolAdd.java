/*
 * Command handler that turns the text selected in the regular-expression view into a regex test
 * step and appends it to the scenario. When nothing is selected it shows a warning instead, and
 * when another part is active it does nothing.
 */
package org.evlatec.jwtgen.ui.views.regexpr;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestRegExp;

public class ToolAdd implements IHandler {
	public static final String ID = "org.evlatec.jwtgen.ui.views.regexprview.toolAdd"; //$NON-NLS-1$
	
	public ToolAdd() {
	
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
		// pas de listener
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {	
		if(HandlerUtil.getActivePart(event) instanceof RegularExprView) {
	    	RegularExprView view = (RegularExprView)HandlerUtil.getActivePart(event);
	    	// SWT returns an empty string, not null, when no text is selected, so a length of zero
	    	// means no selection.
	    	if(view.getSelectionText().length()==0){
	    		Shell shell = HandlerUtil.getActiveShell(event);
	    		// Without an active shell the warning is skipped and the command ends silently.
	    		if(shell!=null)
	    			MessageDialog.openWarning(shell, Messages.ToolAdd_1, Messages.ToolAdd_2);
	    	}
	    	else{
				// The step is tied to the scenario's current page number and carries the view's
				// MIME type and timeout, which is -1 if setData was never called.
				TestRegExp test = new TestRegExp(Scenario.getNumPage(),view.getSelectionText(),view.getTypeMime(),view.getTimeout());
				Scenario.addItemToScenario(test);
	    	}
	    }
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		// pas de listener
	}
	public void dispose() {
		
	}
}
