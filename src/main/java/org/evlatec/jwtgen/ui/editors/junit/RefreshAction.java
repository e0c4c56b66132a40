package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This action refresh the content of the active page when this action is present in a toolbar.
 * This enabled when the replay perspective is active 
 * 
 *
 */
public class RefreshAction extends Action implements IPerspectiveListener, ActionFactory.IWorkbenchAction{

	/** The unique id of this handler.*/
	public static final String ID="org.evlatec.jwtgen.ui.editors.refreshaction";

	/** The window this action listens to. */
	private IWorkbenchWindow window;
	
	/**
	 * Constructor.
	 */
	public RefreshAction(){
		
		super();
		
		//Initialize the action in toolbar
		setId(ID);
		setActionDefinitionId(ID);
		setText(Messages.RefreshAction_1);
		setToolTipText(Messages.RefreshAction_2);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/refresh.png")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Registered on the window active at construction; dispose removes it from that window.
		window=PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		window.addPerspectiveListener(this);
	}

	/**
	 * Run the selected action.
	 * Refresh the content of the current page.
	 */
	public void run(){
		
		// Only a JunitEditor is refreshed; another kind of editor, or none, is left as it is.
		IEditorPart editor=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(editor instanceof JunitEditor){
			((JunitEditor) editor).refreshJunitCode();
		}
	}
	
	/**
	 * Enable the action only when the replay perspective is activated.
	 */
	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		
		// Enabled only in the replay perspective; every other perspective disables the action.
		if(perspective.getId().equals("org.evlatec.jwtgen.ui.perspective.replay")){ //$NON-NLS-1$
			setEnabled(true);
		}
		else{
			setEnabled(false);
		}
	}


	public void dispose() {
		
		window.removePerspectiveListener(this);
		
	}

	public void perspectiveChanged(IWorkbenchPage page,IPerspectiveDescriptor perspective, String changeId) {
		
	}
}
