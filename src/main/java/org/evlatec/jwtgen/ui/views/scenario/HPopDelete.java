/*
 * Context-menu handler that deletes the selected scenario entries from the model. Each selected
 * step is removed through Scenario; a selected page has all of its steps removed one at a time;
 * any other selected object, such as a plain string, is skipped. Nothing happens unless the
 * scenario view is active and the selection is structured.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItemWP;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioPage;

public class HPopDelete implements IHandler {
	public static final String ID = "org.evlatec.jwtgen.ui.views.scenarioview.popup.delete"; //$NON-NLS-1$
	private Vector<IHandlerListener> listener;
	
	public HPopDelete() {
		listener = new Vector<IHandlerListener>();
	}
	
	public void addHandlerListener(IHandlerListener handlerListener) {
		listener.add(handlerListener);
	}
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if(!(HandlerUtil.getActivePart(event) instanceof ScenarioView) || !(HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection))
			return null;
  		IStructuredSelection sec = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		ScenarioItemWP item;
		// The selection may mix steps and pages; each element is handled on its own, in selection
		// order.
		Iterator<?> it = sec.iterator();
		while(it.hasNext()){
			Object elt = it.next();
			if(elt instanceof ScenarioItemWP){
				item = (ScenarioItemWP)elt;
				Scenario.removeItemScenario(item.getItem());
			}
			else{
				if(elt instanceof ScenarioPage){
					ScenarioPage page = (ScenarioPage) elt;
					Vector<ScenarioItemWP> fils = page.getChildrenVector();
					// The loop reads the first child again each time, so it ends only when
					// removeItemScenario takes that item out of this page's children vector.
					while(!fils.isEmpty())
						Scenario.removeItemScenario(fils.firstElement().getItem());
				}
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
		listener.remove(handlerListener);
	}
	public void dispose() {
		
	}
}
