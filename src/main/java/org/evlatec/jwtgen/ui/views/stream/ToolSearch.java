/*
 * Command handler that shows or hides the search bar of the active stream view and keeps the
 * toolbar toggle in step. execute flips the bar's visibility, stores the result in the command's
 * "STYLE" state and calls refreshElements. The workbench then calls updateElement, which sets each
 * UI element's checked mark from that state.
 */
package org.evlatec.jwtgen.ui.views.stream;

import java.util.Map;
import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * This handler toggles the search feature of the stream view on or off.
 * 
 */
public class ToolSearch implements IHandler, IElementUpdater {

	public final static String ID = "org.evlatec.jwtgen.ui.views.streamview.toolsearch";
	
	private Vector<IHandlerListener> listener = new Vector<IHandlerListener>();
	
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		// The same listener registered twice is stored once.
		if (!listener.contains(handlerListener))
			listener.add(handlerListener);
	}

	@Override
	public void dispose() {}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Does nothing when the active part is any other view or editor; the command returns null
		// either way.
		if (HandlerUtil.getActivePart(event) instanceof StreamView) {				
			final StreamView view = (StreamView)HandlerUtil.getActivePart(event);
				view.setSearchVisible(!view.isSearchVisible());
				ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
				// The state is written after the toggle, so it records the bar's new visibility.
				service.getCommand(ID).getState("STYLE").setValue(view.isSearchVisible());
				service.refreshElements(ID, null);
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		listener.remove(handlerListener);
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		// The stored value is unboxed here, so the "STYLE" state must already hold a Boolean.
		boolean state = (Boolean)service.getCommand(ID).getState("STYLE").getValue();
		element.setChecked(state);
	}
}
