package org.evlatec.jwtgen.ui.views.domtest;

import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Classe appelé à chaque clic du bouton STOP dans
 * la vue domTest. Cette action est principalement
 * utilisé pour supprimer la vue sur laquel est
 * appliqué le clic
 * 
 */
public class ToolStop implements IHandler {
	
	/**
	 * L'identifiant de l'action ToolStop
	 */
	final public static String ID = "org.evlatec.jwtgen.ui.views.domtestview.toolStop"; //$NON-NLS-1$

	/**
	 * Les différents listeners
	 */
	private Vector<IHandlerListener> listener = new Vector<IHandlerListener>();



	public void addHandlerListener(IHandlerListener handlerListener) {
		listener.add( handlerListener );
	}



	/**
	 * Appelé au clic du bouton STOP de la vue domTest
	 * 
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if( HandlerUtil.getActivePart(event) instanceof DomTestView ){
			// The view is hidden in the active window's page, which disposes it and, through
			// DomTestView.dispose, turns pause mode off and unregisters it.
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			window.getActivePage().hideView( (IViewPart)HandlerUtil.getActivePart(event) );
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
		// removeElement removes only the first matching listener, the same as remove.
		listener.removeElement( handlerListener );
	}



	public void dispose() {

	}
	
}
