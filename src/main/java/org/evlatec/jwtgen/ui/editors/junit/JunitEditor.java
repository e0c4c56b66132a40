package org.evlatec.jwtgen.ui.editors.junit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.services.IEvaluationService;
import org.evlatec.jwtgen.model.junitgenerator.JunitCodeGenerator;
import org.evlatec.jwtgen.model.proxy.scenario.IScenarioListener;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.ui.utils.ErrorDialog;

/**
 * This class is an editor which allows to view test cases in an Editor.
 * 
 * 
 */
public class JunitEditor extends EditorPart implements IScenarioListener{
	
	/** The unique id of this Editor type.*/
	public static final String ID="org.evlatec.jwtgen.ui.editors.juniteditor";
	
	/** Link means that every time the scenario changes, the Junit code of this editor is refreshed.*/
	private boolean link=false;
	
	/** The StyledText owned by this Editor. */
	private StyledText text;
	/**
	 * Starts dirty so a newly generated, never saved editor shows as unsaved.
	 */
	private boolean dirty_state=true;
	private Display display;

	/**
	 * Constructor.
	 */
	public JunitEditor(){
		// Captured at construction so later async work and error dialogs run on the UI thread that
		// created the editor.
		display=Display.getCurrent();
		//Add this listener to the scenario
		Scenario.addListener(this);
	}

	/**
	 * Update the page name depending on the file associated to this editor.
	 */
	public void setPartName(){
		
		String path=((JunitEditorInput)getEditorInput()).getPathName();
		if(path!=null){				
			// Keeps only the file name: "/tmp/FooTest.java" gives "FooTest.java". With no
			// separator, lastIndexOf is -1 and the whole path is kept.
			int last=path.lastIndexOf(System.getProperty("file.separator")); //$NON-NLS-1$
			setPartName(path.substring(last+1,path.length()));
		}
		else{
			setPartName(Messages.JunitEditor_2);
		}
	}
	
	/**
	 * Show the save dialog box.
	 * @return The path selected by the user, null if the dialog has been cancelled.
	 */
	private String showSaveFileDialog(){
		
		FileDialog dialog=new FileDialog(getSite().getWorkbenchWindow().getShell(),SWT.SAVE);
		dialog.setText(Messages.JunitEditor_3);
		dialog.setFileName(Messages.JunitEditor_4);
		dialog.setFilterExtensions(new String[]{"*.java"});//$NON-NLS-1$
		dialog.setOverwrite(true);
		String path=dialog.open();
		return path;
	}

	/**
	 * This methods realize the save action.
	 * A progress monitor is used to show the progress.
	 * It even manages the case when the content written into the editor has first to be saved into a physical file.
	 */
	public void doSave(IProgressMonitor monitor){
		
		//The path of the physical file associated to the resource found in this editor
		String path=((JunitEditorInput)getEditorInput()).getPathName();
		
		//If the file in the editor was never saved.
		if(path==null){
			
			String save=showSaveFileDialog();
			// A null result means the dialog was cancelled; the extension is only added to a real
			// choice, so "Foo" becomes "Foo.java".
			if((save!=null)&&(!save.endsWith(".java"))){
				save=save.concat(".java");
			}
			path=save;
		}

		//Test if the user cancelled the dialog box or not
		if(path!=null){
			
			// Length is in bytes of the platform default encoding, matching the array written
			// below, so one monitor tick is one byte.
			int length=text.getText().getBytes().length;
			
			monitor.beginTask(Messages.JunitEditor_8, length);
			File file=new File(path);
			FileOutputStream stream =null;
			try{
				byte[] array=text.getText().getBytes();
				
				stream =new FileOutputStream(file);

				//Write the byte from the array
				for(int i=0;i<length;i++){
					
					//Write the byte.
					stream.write(array[i]);
					monitor.worked(1);
				}
				monitor.done();
				
				//If this editor is a new editor, we need to initialize it
				((JunitEditorInput)getEditorInput()).setPathName(path);
				setPartName();
				setDirty(false);
			}
			catch(Exception e){
				
				// Any failure, including a write error part way through, is shown to the user and
				// the editor stays dirty.
				ErrorDialog dialog=new ErrorDialog(display.getActiveShell(),Messages.JunitEditor_9, e.getMessage());
				dialog.run();
			}
			finally{
				
				if(stream!=null){
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * This method realize the save_as action.
	 * A progress monitor is used to show the progress.
	 * It even manages the case when the user cancelled while typing the name of the new file.
	 */
	public void doSaveAs(){
		
    	final IWorkbenchPage page=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
    	String path=showSaveFileDialog();
    	
		// Null means the user cancelled, and nothing is written.
		if(path!=null){
			if((path!=null)&&(!path.endsWith(".java"))){//$NON-NLS-1$
				path=path.concat(".java");//$NON-NLS-1$
			}
			//Create an asynchronous job to save the resource
			final String path_final=path;
	    	ProgressMonitorDialog dialog=new ProgressMonitorDialog(display.getActiveShell());
			try {
				// Forks the runnable but posts the actual write back to the UI thread, since the
				// StyledText can only be read there.
				dialog.run(true, false, new IRunnableWithProgress() {
					
					public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException{
						
						
				    	//Create an asynchronous job to save the resource
						display.asyncExec(new Runnable(){
							public void run(){
								
								int length=text.getText().getBytes().length;
								monitor.beginTask(Messages.JunitEditor_12, length);
								File file=new File(path_final);
								FileOutputStream stream =null;
								try{
									byte[] array=text.getText().getBytes();
									
									stream =new FileOutputStream(file);

									//Write the byte from the array
									for(int i=0;i<length;i++){
										
										//Write the byte.
										stream.write(array[i]);
										monitor.worked(1);
									}
									monitor.done();
									//Open an editor with the new resource
									try {
										// The saved copy opens in a new editor for the new path;
										// this editor keeps its own input and dirty state.
										JunitEditor part=(JunitEditor) page.openEditor(new JunitEditorInput(path_final), JunitEditor.ID);
										part.setPartName();
										// Setting the text fires the modify listener and marks the
										// new editor dirty, so setDirty(false) must come after it.
										part.setText(text.getText());
										part.setDirty(false);
									} catch (PartInitException e) {
										e.printStackTrace();
									}
								}
								catch(Exception e){
									
									ErrorDialog dialog=new ErrorDialog(display.getActiveShell(),Messages.JunitEditor_13, e.getMessage());
									dialog.run();
								}
								finally{
									if(stream!=null){
										try {
											stream.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
					}
				});
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Initialize the editor with its site and input, and update its name.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		
		
		setSite(site);
		setInput(input);
		setPartName();
	}
	
	/**
	 * Set the state of the editor.
	 * Sending the property change notification PROP_DIRTY makes the star disappear in the editor title.
	 * This method also ask the evaluation of the Dirty property of the editor to the tester.
	 * @param dirty The new state of this Editor.
	 */
	public void setDirty(boolean dirty){
		
		boolean old=dirty_state;
		
		// Only real changes notify the workbench and re-evaluate the "Dirty" property.
		if(old!=dirty){
			
			dirty_state=dirty;
			firePropertyChange(PROP_DIRTY);
			IEvaluationService service=getSite().getService(IEvaluationService.class);
			service.requestEvaluation("JunitEditor.Dirty");				 //$NON-NLS-1$
		}
	}
	
	/**
	 * This methods returns true if there are unsaved modification in the file associated to this editor.
	 * @return The state of this editor, if there is unsaved modification.
	 */
	public boolean isDirty(){
		
		return dirty_state;
	}
	
	/**
	 * This editor supports save_as operations.
	 */
	public boolean isSaveAsAllowed(){
		
		return true;
	}
	
	/**
	 * Set the layout of this editor and create its content.
	 */
	public void createPartControl(Composite parent){
		
		//Set the layout of the form
		FormLayout layout=new FormLayout();
		parent.setLayout(layout);
		
		//Create a styled text
		text=new StyledText(parent,SWT.MULTI|SWT.V_SCROLL|SWT.H_SCROLL);
		FormData data=new FormData();
		
		//Stack the editor on top.
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100,0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100,0);
		text.setLayoutData(data);
		
		//Initialize text with the generated Junit code.
		text.setText(JunitCodeGenerator.generateCode());
		
		//Contribute to the context menu
    	MenuManager menu=new MenuManager();
		menu.add(new Separator("additions")); //$NON-NLS-1$
		Menu popup=menu.createContextMenu(text);
		text.setMenu(popup);
		// The "additions" separator lets other plugins contribute to this context menu.
		this.getEditorSite().registerContextMenu(menu, null);
		
		//Add a listener on the text for content changes
		text.addModifyListener(new ModifyListener(){
			
			/**
			 * This method marks the Editor as dirty.
			 */
			public void modifyText(ModifyEvent e){
				
				setDirty(true);
			}
		});
		
		//The selection listener enables the tester to know when the selection has changed
		text.addSelectionListener(new SelectionListener(){
		
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				
				IEvaluationService service=getSite().getService(IEvaluationService.class);
				service.requestEvaluation("JunitEditor.Selection");	 //$NON-NLS-1$
			}
		});
		parent.pack();//Layout parent
	}
	
	/**
	 * Set the content of this editor.
	 */
	public void setText(String text){
		
		this.text.setText(text);
	}
	
	/**
	 * Give the focus to the text and update the state of the Link button with the link state of this editor.
	 */
	public void setFocus() {
		
		this.text.setFocus();
		ICommandService service=PlatformUI.getWorkbench().getService(ICommandService.class);
		// The shared link toggle button reflects whichever JunitEditor last got focus.
		State state=service.getCommand("org.evlatec.jwtgen.ui.views.scenarioview.toolbar.linkeditor").getState("STYLE"); //$NON-NLS-1$ //$NON-NLS-2$
		//Set the initial state of the linkeditor toolbar button.
		state.setValue(new Boolean(link));
		service.refreshElements("org.evlatec.jwtgen.ui.views.scenarioview.toolbar.linkeditor", null); //$NON-NLS-1$
	}
	
	/**
	 * Refresh the Junit code when this editor is linked to the scenario.
	 */
	public void scenarioChanged(){
		
		if(link){
			// Scenario notifications may arrive off the UI thread, so the refresh is posted to the
			// editor's display.
			display.asyncExec(new Runnable() {
				
				public void run() {
					
					refreshJunitCode();
				}
			});
		}
	}
	
	/**
	 * This method refresh the Junit code represented by this editor.
	 */
	public void refreshJunitCode(){
		
		String path=((JunitEditorInput)getEditorInput()).getPathName();
		String new_text=null;
		
		if(path==null){				
			new_text=JunitCodeGenerator.generateCode();
		}
		else{
			int last=path.lastIndexOf(System.getProperty("file.separator")); //$NON-NLS-1$
			// Class name is the file name without extension: "/tmp/FooTest.java" gives "FooTest".
			int point=path.lastIndexOf("."); //$NON-NLS-1$
			new_text=JunitCodeGenerator.generateCode(path.substring(last+1,point));
		}
		
		// Identical text is not reset, so an unchanged scenario does not make the editor dirty.
		if(!new_text.equals(text.getText())){
			text.setText(new_text);
			setDirty(true);
		}
		
	}
	
	/**
	 * This is an accessor to the link property
	 * @return true if this editor is linked to the scenario.
	 */
	public boolean getLink(){
		
		return link;
	}
	
	public void setLink(boolean state){
		
		link=state;
	}
	
	/**
	 * This method returns the StyledText managed by this editor. 
	 * @return The StyledText of this editor , part of the java Junit code opened in this editor.
	 */
	public StyledText getTextWidget(){
		
		return text;
	}
	
	/**
	 * This method remove the current editor as a listener of scenario changes.
	 */
	public void dispose(){
		
		super.dispose();
		// Without removal the Scenario would keep notifying a disposed editor.
		Scenario.removeListener(this);
	}
}
