/*
 * Toggle handler that links or unlinks the JUnit editor with the scenario view, keeping the
 * checked state in the command's "STYLE" state. execute flips that state and passes the new value
 * to the active JUnit editor, then asks the command service to refresh the command's UI elements,
 * which calls updateElement to set the button's checked mark from the same state. Nothing changes
 * unless a JUnit editor is active.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.evlatec.jwtgen.ui.editors.junit.JunitEditor;

public class HLinkEditor extends AbstractHandler implements IElementUpdater{
	public static final String ID = "org.evlatec.jwtgen.ui.views.scenarioview.toolbar.linkeditor"; //$NON-NLS-1$
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
        if(HandlerUtil.getActiveEditor(event) instanceof JunitEditor) {
        	ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
        	Command command = service.getCommand(ID);
        	State state = command.getState("STYLE"); //$NON-NLS-1$
        	JunitEditor editor = (JunitEditor) HandlerUtil.getActiveEditor(event);
        	// Both lines read the old value: if the state is false, the editor gets true and the
        	// state becomes true, so the two stay in step.
        	editor.setLink(!(Boolean)state.getValue());
        	state.setValue(!(Boolean)state.getValue());
        	// A null filter refreshes every UI element bound to this command.
        	service.refreshElements(ID, null);
        }
        return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}
	
	public void updateElement(UIElement element, Map parameters) {
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
    	Command command = service.getCommand(ID);
    	// The state value must be a Boolean; the cast unboxes it.
    	boolean check = (Boolean)command.getState("STYLE").getValue(); //$NON-NLS-1$
		element.setChecked(check);    	
	}
}
