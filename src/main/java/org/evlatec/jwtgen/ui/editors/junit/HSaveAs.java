package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for the save_as command of a Junit editor.
 * 
 *
 */
public class HSaveAs extends AbstractHandler{
	
	/** The unique id of this handler.*/
	public static final String ID="org.evlatec.jwtgen.ui.editors.saveas";
	
	/**
	 * Constructor.
	 */
	public HSaveAs() {
		super();
	}

	/**
	 * Run the selected action.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException{
		
		// Any other active editor, or none, makes the command a no-op.
		if(HandlerUtil.getActiveEditor(event) instanceof JunitEditor){
			JunitEditor editor=(JunitEditor) HandlerUtil.getActiveEditor(event);
			editor.doSaveAs();
		}
		return null;
	}
	
	/**
	 * This method is always supposed to return true.
	 */
	public boolean isEnabled(){
		
		// Enablement is left to the expressions that use EditorTester, not to this handler.
		return true;
	}
	
	/**
	 * This method is always supposed to return true.
	 */
	public boolean isHandled(){
		
		return true;
	}
}
