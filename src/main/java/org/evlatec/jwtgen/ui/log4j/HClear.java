package org.evlatec.jwtgen.ui.log4j;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.evlatec.jwtgen.model.log4j.MyAppender;

/**
 * Class which extends AbstractHandler, it calls clearLogContent
 * when actioned by user in the toolbar
 */
public class HClear extends AbstractHandler implements IHandler{

	/**
	 * This method calls clearLogContent
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Clears the shared appender content for every view that shows it.
		MyAppender appender = MyAppender.getInstance();

		appender.clearLogContent();

		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

}
