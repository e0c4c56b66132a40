/*
 * Context-menu handler that opens the inline text editor on the first selected scenario element,
 * in column 0, the only column the scenario tree defines. Whether that element can really be
 * edited is decided by the viewer's cell modifier, and any further selected elements are ignored.
 * Nothing happens unless the scenario view is active and the selection is structured.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class HPopModif implements IHandler {
	public static final String ID = "org.evlatec.jwtgen.ui.views.scenarioview.popup.modify"; //$NON-NLS-1$
	private Vector<IHandlerListener> listener;

	public HPopModif() {
		listener = new Vector<IHandlerListener>();
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
		listener.add(handlerListener);
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Both checks come first so the casts below cannot fail.
		if(!(HandlerUtil.getActivePart(event) instanceof ScenarioView) || !(HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection))
			return null;
    	ScenarioView view =	(ScenarioView) HandlerUtil.getActivePart(event);
    	IStructuredSelection sec = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		view.getTreeViewer().editElement(sec.getFirstElement(), 0);
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}
	public void removeHandlerListener(IHandlerListener handlerListener) {
		listener.remove(handlerListener);
	}

	public void dispose() {
		
	}
}
