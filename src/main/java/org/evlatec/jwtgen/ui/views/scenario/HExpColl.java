/*
 * Command handler that collapses or expands every node of the scenario tree, chosen by the
 * command's "Action" parameter. "Collapse" collapses, "Expand" expands, and any other value leaves
 * the tree as it is; nothing happens unless the scenario view is the active part.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.handlers.HandlerUtil;

public class HExpColl implements IHandler {
	public static final String ID = "org.evlatec.jwtgen.ui.views.scenarioview.toolbar.expcoll"; //$NON-NLS-1$
	/**
	 * Listeners added through addHandlerListener; removeHandlerListener drops them by equality.
	 */
	private Vector<IHandlerListener> listener;
	
	public HExpColl() {
		listener = new Vector<IHandlerListener>();
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
		listener.add(handlerListener);
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		if(HandlerUtil.getActivePart(event) instanceof ScenarioView) {
	    	ScenarioView view = (ScenarioView)HandlerUtil.getActivePart(event);
	    	// The comparison is case-sensitive, so "collapse" matches neither branch.
	    	if(event.getParameter("Action").equals("Collapse")){ //$NON-NLS-1$ //$NON-NLS-2$
	    		view.getTreeViewer().collapseAll();
	    	}
	    	else if(event.getParameter("Action").equals("Expand")) //$NON-NLS-1$ //$NON-NLS-2$
	    		view.getTreeViewer().expandAll();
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
		listener.removeElement(handlerListener);
	}
	
	public void dispose() {
		
	}
}
