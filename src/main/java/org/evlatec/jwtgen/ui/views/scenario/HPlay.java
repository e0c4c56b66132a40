/*
 * Replays the recorded scenario from its first page. It resets the page counter, and if there is
 * at least one step it marks the proxy's first load, gives the proxy the current page number,
 * clears the execution trace, sets the result flag, opens the first page in the browser, sends the
 * commands and shows the trace, in that order.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.evlatec.jwtgen.model.proxy.Browser;
import org.evlatec.jwtgen.model.proxy.ProxyProcessor;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.testEditor.Application;

/**
 * Handler de l'action qui rejoue le scénario à partir de sa première page.
 */
public class HPlay extends AbstractHandler {
	public static final String ID = "org.evlatec.jwtgen.ui.views.scenarioview.toolbar.play"; //$NON-NLS-1$
	
	public HPlay() {
		
	}
	
	public Object execute(ExecutionEvent event) throws ExecutionException{
		// The reset runs even when the scenario is empty, so the page counter changes though
		// nothing is replayed.
		Scenario.reinitializeNumPage(true);
		if(Scenario.getScenarioItems().size()>=1){
			ProxyProcessor.setFirstChargementAtTrue();
			// Read after the reset, so the proxy receives the reset page number.
			ProxyProcessor.setId(Scenario.getNumPage());
			Application.getInstance().deleteTraceExec();
			Application.getInstance().setResultatExec(true);
			Browser.openURL(Scenario.getFirstPage());
			Application.getInstance().sendCommands();
			System.out.println("fin de send commande"); //$NON-NLS-1$
			Application.getInstance().popupTrace();
		}
		return null;
	}
	
	public boolean isEnabled(){
		return true;
    }

	public boolean isHandled() {
		return true;
	}
}
