package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for the save command of a Junit editor.
 * 
 *
 */
public class HSave extends AbstractHandler{
	
	/** The unique id of this handler.*/
	public static final String ID="org.evlatec.jwtgen.ui.editors.save";
	
	/**
	 * Constructor.
	 */
	public HSave() {
		super();
	}

	/**
	 * Run the selected action.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException{
		
		// Any other active editor, or none, makes the command a no-op.
		if(HandlerUtil.getActiveEditor(event) instanceof JunitEditor){
			JunitEditor editor=(JunitEditor) HandlerUtil.getActiveEditor(event);
			//There is no progress monitor available here so we create a null progress monitor to avoid NPE
			editor.doSave(new NullProgressMonitor());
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
