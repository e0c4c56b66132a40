/*
 * Command handler that selects all text in the regular-expression view when that view is the
 * active part; in any other part it does nothing. It keeps no listeners and is always enabled.
 */
package org.evlatec.jwtgen.ui.views.regexpr;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.handlers.HandlerUtil;

public class ToolSelectAll implements IHandler {
	public static final String ID = "org.evlatec.jwtgen.ui.views.regexprview.toolselectall"; //$NON-NLS-1$
	
	public ToolSelectAll() {
		
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
		// pas de listener
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The type check comes first so the cast below cannot fail.
		if(HandlerUtil.getActivePart(event) instanceof RegularExprView) {
	    	RegularExprView view = (RegularExprView)HandlerUtil.getActivePart(event);
	    	view.selectAll();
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
