package org.evlatec.jwtgen.ui.views.domtest;

import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.handlers.HandlerUtil;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestDOM;
import org.evlatec.jwtgen.ui.utils.ErrorDialog;

/**
 * Classe appelé à chaque clic du bouton ADD dans
 * la vue domTest. Cette action est principalement
 * utilisé pour créer le scénario utilisé pour
 * la sauvegarde d'un test
 * 
 */
public class ToolAdd implements IHandler {
	
	/**
	 * L'identifiant de l'action ToolAdd
	 */
	final public static String ID = "org.evlatec.jwtgen.ui.views.domtestview.toolAdd"; //$NON-NLS-1$

	/**
	 * Les différents listeners
	 */
	private Vector<IHandlerListener> listener = new Vector<IHandlerListener>();



	public void addHandlerListener(IHandlerListener handlerListener) {
		// Listeners are kept but never notified, since isEnabled and isHandled never change.
		listener.add( handlerListener );
	}



	/**
	 * Appelé au clic du bouton ADD de la vue domTest
	 * 
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The handler does nothing unless the active part is a DomTestView, so it is safe to call
		// from any other part.
		if( HandlerUtil.getActivePart(event) instanceof DomTestView ){
			DomTestView view = (DomTestView)HandlerUtil.getActivePart(event);
			
			// All three fields must be non-empty; the DOM element and location are checked but
			// only the test instruction and current page number go into the scenario.
			if( view.getDomElement().length() != 0 && view.getDomLocation().length() != 0
							&& view.getDomTestInstruction().length() != 0 ){
				Scenario.addItemToScenario( new TestDOM( Scenario.getNumPage(), view.getDomTestInstruction() ) );
			}else{
				String message = "One field is empty.\nPlease correct this before adding to scenario!"; //$NON-NLS-1$
				ErrorDialog dialog = new ErrorDialog( HandlerUtil.getActiveShell(event), "Error", message ); //$NON-NLS-1$
				// Blocks here until the user closes the error dialog.
				dialog.run();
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
		listener.remove( handlerListener );
	}



	public void dispose() {

	}
}
