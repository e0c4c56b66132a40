package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Contribute to the toolbar to add a RefreshAction.
 *
 */
public class JunitContributor extends EditorActionBarContributor{
	
	private RefreshAction action;

	/**
	 * Constructor.
	 */
	public JunitContributor(){
		
		super();
		// One action instance per contributor; it registers itself as a perspective listener when
		// constructed.
		action=new RefreshAction();
	}
	
	/**
	 * Add a Refresh action to the toolbar
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		
		super.contributeToToolBar(toolBarManager);
		//Contribute refresh action
		toolBarManager.add(action);
		//Register the refresh action as usual.
		getActionBars().setGlobalActionHandler(RefreshAction.ID, action);
	}
}
