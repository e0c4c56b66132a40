package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens a new JUnit editor on the code generated from the scenario.
 */
public class HOpen extends AbstractHandler {

	/** The unique id of this handler.*/
	public static final String ID = "org.evlatec.jwtgen.ui.editors.open";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// A null path makes the editor start on an unsaved input; the Checked call throws
			// ExecutionException when there is no active window.
			HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage()
					.openEditor(new JunitEditorInput(null), JunitEditor.ID);
		} catch (PartInitException e) {
			// Wrapped so the command framework reports the failure.
			throw new ExecutionException("", e);
		}
		return null;
	}
}
