package org.evlatec.jwtgen.ui.views.scenario;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.services.IEvaluationService;
import org.evlatec.jwtgen.model.proxy.scenario.IScenarioListener;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;

/**
 * Vue correspondant au panel scénario. cette vue est construite à
 * partir d'un TreeViewer. Les actions modifier et supprimer y sont
 * supportées.
 *
 */
public class ScenarioView extends ViewPart implements IScenarioListener{
	public static final String ID = "org.evlatec.jwtgen.ui.views.scenarioview"; //$NON-NLS-1$
	 
	private TreeViewer viewer;
	private Display display;
	
	public ScenarioView(){	
		// The display is taken from the creating thread, which must be the UI thread, so later
		// refreshes can be sent back to it.
		display = Display.getCurrent();
	}
	
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1,true));
	    
		// viewer
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL );	
	    viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
	    viewer.setContentProvider(new TreeContentProvider());
	    viewer.setLabelProvider(new TreeLabelProvider());		
	    
		// This property name must match the "Instruction" checks in ScenarioTreeModifier.
		viewer.setColumnProperties(new String[]{"Instruction"});
		viewer.setCellEditors(new CellEditor[]{new TextCellEditor(viewer.getTree())});
		viewer.setCellModifier(new ScenarioTreeModifier());
	    
	    viewer.setInput(Scenario.getScenarioTree());
	    
	    // menu toolbar
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		toolbar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	    
	    // menu contextuel
	    MenuManager popup = new MenuManager();
	    popup.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	    viewer.getControl().setMenu(popup.createContextMenu(parent));
	    // Registering the menu lets plugin.xml contributions, such as modify and delete, be added
	    // to it.
	    getSite().registerContextMenu(popup,viewer);
	    
	    // From here on, scenarioChanged is called on every change until dispose removes the
	    // listener.
	    Scenario.addListener(this);
	    parent.pack();
	    // Publishing the viewer's selection lets HandlerUtil.getCurrentSelection and the property
	    // tester see the tree selection.
	    getViewSite().setSelectionProvider(viewer);
	    
	}
	
	/**
	 * donne le focus à l'arbre de la vue
	 *
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}
	
	/**
	 * initialise l'arbre représentant les étapes du scénario
	 * 
	 * @param data l'arbre scénario
	 */
	public void InitTree(Object data){
		viewer.setInput(data);
	}
	
	/**
	 * met à jour l'arbre en cas de changement des étapes du scénario
	 */
	public void UpdateTree(){
		viewer.refresh();
	}
	
	/**
	 * Accesseur sur viewer
	 * @return le viewer de la vue scénario
	 */
	public TreeViewer getTreeViewer() {
		return viewer;
	}
	
	public void dispose(){
		super.dispose();
		getViewSite().setSelectionProvider(null);
		Scenario.removeListener(this);
	}

	/**
	 * May be called from a non-UI thread, such as the proxy, so the tree refresh is posted to the
	 * UI display.
	 */
	public void scenarioChanged(){
		IEvaluationService service = 
	         getViewSite().getWorkbenchWindow().getService (IEvaluationService.class);
	        
		// Asks the workbench to re-test "Scenario.Empty", so commands enabled by it update.
		service.requestEvaluation("Scenario.Empty"); //$NON-NLS-1$
		
		display.asyncExec(new Runnable() {
			// permet de mettre à jour l'arbre de scénario de façon asynchrone
			public void run(){
				// The refresh is skipped once the scenario tree has become null.
				if(Scenario.getScenarioTree()!=null){
					viewer.refresh();
				}
			}
		});
	}	
}
