package org.evlatec.jwtgen.model.testEditor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.evlatec.jwtgen.model.mediator.Mediator;
import org.evlatec.jwtgen.model.proxy.filemanagement.FileManagement;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItem;
import org.evlatec.jwtgen.model.proxy.scenario.UserAction;

/**
 * <p>
 * Main class of model
 * </p>
 * 
 */

public class Application {
	
	/**
	 * The instance is created eagerly, so the null check in getInstance only matters if this field
	 * is ever cleared.
	 */
	private static Application instance = new Application();

	private Vector<ScenarioItem> scenario;

	private boolean isJunit = false;
	
	private boolean resultatExec = true;
	private Vector<String> traceExec;
	
	private boolean recordMode = false;
	private boolean replayMode = false;
	
	private boolean pauseMode = false;

	/**
	 * Static, so every caller shares one replay position; sendCommands advances it and resetPos
	 * clears it.
	 */
	private static int pos = 0;

	private Application() {
		traceExec = new Vector<String>();
	}

	public static Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	public void saveScenario(File file) throws IOException {
		Vector<ScenarioItem> vect = Scenario.getScenarioItems();
		FileManagement fileManagement = new FileManagement();
		fileManagement.saveScenario(vect, file);
	}

	public void loadScenario(File file) throws StreamCorruptedException,
			FileNotFoundException {
		FileManagement fileManagement = new FileManagement();
		scenario = fileManagement.loadScenario(file);
		Scenario.setScenarioItems(scenario);
	}

	/**
	 * Sends every scenario item to the mediator in order, then one closing UserAction marked
	 * "_jwtgen_FIN" on the last item's test page, or on the current page when there is none.
	 */
	public void sendCommands() {
		Mediator mediator = Mediator.getInstance();
		scenario = Scenario.getScenarioItems();
		// Replay always restarts from the first item; getPos can be read while the loop runs to
		// see how far it has got.
		pos = 0;
		while (pos < scenario.size()) {
			mediator.executeCommand(scenario.elementAt(pos));
			pos++;
		}
		// The final action is built from the last item's page id, so it follows after the last
		// real command.
		mediator.executeCommand(new UserAction(scenario.isEmpty() ? Scenario.getNumPage()
				: scenario.lastElement().getIdPageTest(), "_jwtgen_FIN"));
	}
	
	public boolean isPauseMode() {
		return pauseMode;
	}

	public void setPauseMode(boolean modePause) {
		pauseMode = modePause;
	}
	
	/**
	 * Method which return the mode of the application
	 * @return  <UL><LI type="circle"> true : application in recording mode</LI><LI type="circle"> false : application not in recording mode</LI></UL>
	 */
	public boolean isRecordMode() {
		return recordMode;
	}

	/** Method which return the mode of the application
	 * @return  <UL><LI type="circle"> true : application in replaying mode</LI><LI type="circle"> false : application not in replaying mode</LI></UL>
	 */
	public boolean isReplayMode() {
		return replayMode;
	}

	/**
	 * Method which set the application's mode according to the parameter value
	 * @param mode int number which determine the application's mode
	 */
	public void setMode(int mode) {
		switch (mode) {
		case 1:
			recordMode = true;
			replayMode = false;
			break;
		case 2:
			recordMode = false;
			replayMode = true;
			break;
		default:
			recordMode = false;
			replayMode = false;
			break;
		}
	}
	
	/**
	 * Method which reset the position index
	 */
	public void resetPos(){
		pos = 0;
	}

	/**Method which return the position index
	 * @return int : current position index
	 */
	public int getPos(){
		return pos;
	}

	/**
	 * Prints the flag to standard output on every call.
	 */
	public boolean isJunit() {
		System.out.println("isJUnit : "+isJunit);
		return isJunit;
	}

	public void setJunit(boolean isJunit) {
		this.isJunit = isJunit;
	}
	
	public void setResultatExec(boolean bool){
		resultatExec = bool;
	}
	
	public void addTraceExec(String command){
		traceExec.add(command);
	}
	
	public void deleteTraceExec(){
		traceExec.removeAllElements();
	}
	
	/**
	 * Shows a modal result dialog and blocks in its own event loop until OK disposes it. On
	 * failure it lists each trace entry; on success the text area stays empty and disabled.
	 */
	public void popupTrace(){
		boolean success = resultatExec;
		
		// Takes the shell of the first workbench window, so at least one window must be open.
		final Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		final Shell dialog = new Shell (shell, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		dialog.setLayout(new GridLayout(1, false));
		((GridLayout)dialog.getLayout()).verticalSpacing = 25;
		
		dialog.setSize(380, 320);
		dialog.setMinimumSize(380, 320);


		dialog.setText(Messages.Application_2);

		Composite title = new Composite(dialog, SWT.NONE);
		title.setLayout(new GridLayout(2, false));
		title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		if (!success) {
			// Image
			Label image = new Label(title, SWT.SHADOW_NONE);
			// The error and success icons are loaded from this plugin's icons folder; each call
			// creates a new Image, freed with its label.
			image.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/error.png").createImage());
			image.addListener(SWT.Dispose, e -> ((Label) e.widget).getImage().dispose());
			image.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			
			// Title
			Label label = new Label(title, SWT.SHADOW_NONE);
			// The title embeds the number of trace entries between two message fragments.
			label.setText(Messages.Application_6+traceExec.size()+Messages.Application_7);
			label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
			
			// Zone de texte result
			StyledText result = new StyledText(dialog, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
			result.setLayoutData(new GridData(GridData.FILL_BOTH));
			for( int i=0; i<traceExec.size(); i++){
				result.append(traceExec.elementAt(i)+Messages.Application_8+"\n");
			}
		}
		else{
			// Image
			Label image = new Label(title, SWT.SHADOW_NONE);
			image.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/success.png").createImage());
			image.addListener(SWT.Dispose, e -> ((Label) e.widget).getImage().dispose());
			image.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			
			// Title
			Label label = new Label(title, SWT.SHADOW_NONE);
			label.setText(Messages.Application_4);
			label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
			
			// Zone de texte result
			StyledText result = new StyledText(dialog, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
			result.setLayoutData(new GridData(GridData.FILL_BOTH));
			result.setEnabled(false);
		}
		
		// Button OK
		Button ok = new Button (dialog, SWT.PUSH);
		ok.setText (Messages.Application_10);
		
		GridData data = new GridData();
		data.horizontalAlignment = SWT.END;
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = false;
		data.widthHint = 100;
		data.heightHint = 30;
		
		ok.setLayoutData(data);
		
		ok.addSelectionListener(new SelectionListener (){

			public void widgetDefaultSelected(SelectionEvent e) {				
			}
			
			public void widgetSelected(SelectionEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}} );

		
		ok.setFocus();
		
		
		dialog.open ();
		
		// Dispatches events here until the dialog is disposed, so popupTrace returns only after OK
		// is pressed.
		while (!dialog.isDisposed()) {
			if (!shell.getDisplay ().readAndDispatch()) shell.getDisplay ().sleep ();
		}
	}

}
