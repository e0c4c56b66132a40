package org.evlatec.jwtgen.ui.views.domtest;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.evlatec.jwtgen.model.proxy.ITestDomListener;
import org.evlatec.jwtgen.model.proxy.ProxyProcessor;
import org.evlatec.jwtgen.model.testEditor.Application;

/**
 * Vue concernant la test des éléments
 * utilisant le protocol DOM
 * 
 */
public class DomTestView extends ViewPart implements ITestDomListener{

	/**
	 * L'identifiant de la vue
	 */
	final public static String ID = "org.evlatec.jwtgen.ui.views.domtestview"; //$NON-NLS-1$
	
	/**
	 * Le composant de saisie pour l'élement dom
	 */
	private LabelEntry element_dom;
	/**
	 * Le label entry de saisie de la location
	 */
	private LabelEntry location;
	/**
	 * Le label entry de saisie de l'instruction de test
	 */
	private LabelEntry test;
	
	
	/**
	 * Constructeur de la vue
	 * Ajout la vue en tant que listener, des
	 * action permet d'écouter les saisie utilisateur
	 */
	public DomTestView(){
		// Pause mode stays on while this view exists; dispose turns it off again.
		Application.getInstance().setPauseMode(true);
		// Registers as a DOM listener before any widget exists, so an event that arrives before
		// createPartControl may find null fields.
		ProxyProcessor.addDomListener(this);
	}
	
	
	/**
	 * Initialise le contenu de la vue
	 * 
	 * @param parent
	 * 			le composit parent de la vue
	 */
	public void createPartControl(Composite parent) {
		GridLayout layout = new GridLayout( 1, false );
		layout.verticalSpacing = 30;
		parent.setLayout(layout);
		IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();
		manager.add( new Separator( "additions" ) ); //$NON-NLS-1$	

		element_dom = new LabelEntry( parent, SWT.NONE, Messages.DomTestView_1, false );
		element_dom.setLayoutData( new GridData( SWT.FILL, SWT.NONE, true, false ));
		// The different horizontal spacings of the rows are set one by one, by hand, to line up
		// the entry fields under labels of different widths.
		element_dom.getGridLayout().horizontalSpacing = 10;
		
		location = new LabelEntry( parent, SWT.NONE, Messages.DomTestView_2, false );
		location.setLayoutData( new GridData( SWT.FILL, SWT.NONE, true, false ));
		location.getGridLayout().horizontalSpacing = 43;
		
		test = new LabelEntry( parent, SWT.NONE, Messages.DomTestView_3, true );
		test.getGridLayout().horizontalSpacing = 30;
		test.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ));
		parent.pack();
		
	}

	public void setFocus() {
		
	}
	
	/**
	 * 
	 * @return l'element dom selectionné
	 */
	public String getDomElement(){
		return element_dom.getEntryText();
	}
	/**
	 * Affiche le dom selectionné
	 * 
	 * @param elt
	 *        le nom de l'element dom a afficher
	 *        
	 */
	public void setDomElement( String elt ){
		element_dom.getEntry().setText(elt);
		// The test entry's tooltip is set by each setter, so it shows whichever value was set
		// last.
		test.getEntry().setToolTipText( elt );
	}
	/**
	 * 
	 * @return le path du l'element selectionné
	 */
	public String getDomLocation(){
		return location.getEntryText();
	}
	/**
	 * Affiche la location de l'élement dom
	 * 
	 * @param location
	 *        le path de l'élément
	 *        
	 */
	public void setDomLocation( String location ){
		this.location.getEntry().setText(location);
		test.getEntry().setToolTipText( location );
	}
	/**
	 * 
	 * @return l'instruction de test
	 */
	public String getDomTestInstruction(){
		return test.getEntryText();
	}
	/**
	 * Affiche le code du véritable teste sur
	 * l'élement
	 * 
	 * @param instruction
	 *       l'instruction utilisé comme test
	 */
	public void setDomTestInstruction( String instruction ){
		test.getEntry().setText(instruction);
		test.getEntry().setToolTipText( instruction );
	}
	
	
	/**
	 * permet de notifier l'interface grâce au proxy lors de
	 * la réception d'un nouvelle élément dom
	 * 
	 * @param target
	 *           le nom de l'élément Dom selectionné
	 * @param location
	 *          path de l'élément selectionné
	 * @param instruction
	 *          l'instruction de test
	 */
	public void newTestDom(String target, String location, String instruction) {
		// The notification may come from a proxy thread, so the widgets are updated on the display
		// of the first workbench window through asyncExec.
		Display display = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getDisplay();
		display.asyncExec(new Runnable(){
			public void run(){
				// the view may have been closed since
				if (test.isDisposed())
					return;
				setDomElement(target);
				setDomLocation(location);
				setDomTestInstruction(instruction);
			}
		});
	}
	public void dispose(){
		super.dispose();
		// Undoes the constructor: pause mode is turned off and the listener removed, so the proxy
		// no longer calls a disposed view.
		Application.getInstance().setPauseMode(false);
		ProxyProcessor.delDomListener(this);
	}
}
