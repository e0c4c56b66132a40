package org.evlatec.jwtgen;

import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.evlatec.jwtgen.model.config.Config;
import org.evlatec.jwtgen.model.log4j.XMLConfigManager;
import org.evlatec.jwtgen.model.proxy.Proxy;

/**
 * The program: configures log4j, starts the proxy on the configured port and runs the workbench.
 */
public class JWTgenApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		// log4j loads the appender classes of the configuration through the context class loader
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		// Logging is configured before anything else runs, so the proxy and the workbench log with
		// the file's settings.
		DOMConfigurator.configure(XMLConfigManager.getFile().getPath());
		// The proxy is a daemon thread and is never stopped here; it ends with the program.
		new Proxy(Config.getInstance().getPort()).start();
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			// A restart asked for in the workbench is passed on, so the platform starts the
			// program again.
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			// The workbench must be closed on its UI thread; syncExec waits until that is done.
			display.syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
