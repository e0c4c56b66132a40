package org.evlatec.jwtgen.ui.actions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StreamCorruptedException;
import java.util.Vector;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.evlatec.jwtgen.ui.utils.ErrorDialog;

/**
 * <p> Class HLoadScen implements IHandler interface and gives function <b>execute</b> action.<br>
 * This class is used to specify the real action to be executed when the eclipse event onClick("Load Template") occured.</p>
 */
public class HloadScen implements IHandler{

	/** ID Identifier used for register the current action */
	public static final String ID = "org.evlatec.jwtgen.ui.actions.loadscenario";

	/** listener used in order to signaling whenever the status of the current action was changed. */
	private Vector<IHandlerListener> listener;


	/** Default constructor of JWTgen Load Scenario action handler */
	public HloadScen(){
		listener = new Vector<IHandlerListener>();
	}

	/**
	 * Registers a listener to be notified of changes to this handler.<br>
	 * only available for IHandler objects
	 */
	public void addHandlerListener(IHandlerListener handlerListener){
		listener.add(handlerListener);
	}

	/**
	 * Opens a file chooser. A cancelled dialog returns null and nothing changes.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		//getting the current active workbench window
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();

		//making file dialog
		FileDialog filediag = new FileDialog(shell, SWT.OPEN);
		filediag.setText(Messages.HloadScen_1);
		// Offers .ser files first; the second filter lets any file be picked, so a non-scenario
		// file reaches loadScenario.
		filediag.setFilterExtensions(new String[]{"*.ser", "*.*"}); //$NON-NLS-1$
		String res = filediag.open();

		if (res != null){
			try {

				// The perspective and replay mode (2) change before the load, so a load that fails
				// still leaves the replay layout active.
				IPerspectiveDescriptor descri = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("org.evlatec.jwtgen.ui.perspective.replay");
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setPerspective(descri);

				Application.getInstance().setMode(2);

				//loading the scenario from the selected resource in order to generate the test Scenario.
				Application.getInstance().loadScenario(new File(res));

			}
			catch (StreamCorruptedException e){

				//making an Error dialog
				ErrorDialog dialog = new ErrorDialog(shell, Messages.HloadScen_4, Messages.HloadScen_5);
				dialog.run();
			}

			catch (FileNotFoundException e){

				//making an Error dialog
				ErrorDialog dialog = new ErrorDialog(shell, Messages.HloadScen_6, Messages.HloadScen_7);
				dialog.run();
			}
		}

		return null;
	}

	public boolean isEnabled(){
		return true;
	}

	public boolean isHandled(){
		return true;
	}

	/**
	 * Here we remove the signaling listener function
	 */
	public void removeHandlerListener(IHandlerListener handlerListener){
		listener.removeElement(handlerListener);
	}

	public void dispose(){}
}
