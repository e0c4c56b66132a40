/*
 * Workbench advisor: each window the workbench opens gets an ApplicationWorkbenchWindowAdvisor,
 * and the initial window opens on the Browser perspective.
 */
package org.evlatec.jwtgen;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.evlatec.jwtgen.ui.perspective.Browser;

/**
 * Opens the windows on the browser perspective.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Called for every window opened, so each window has its own advisor.
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return Browser.ID;
	}
}
