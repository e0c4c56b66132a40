package org.evlatec.jwtgen;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Serves the Preferences and Exit commands of the File menu; the menus and toolbars themselves come
 * from plugin.xml.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Registering binds each action to its standard workbench command, so the File menu items
	 * declared in plugin.xml find a handler.
	 */
	protected void makeActions(IWorkbenchWindow window) {
		register(ActionFactory.PREFERENCES.create(window));
		register(ActionFactory.QUIT.create(window));
	}
}
