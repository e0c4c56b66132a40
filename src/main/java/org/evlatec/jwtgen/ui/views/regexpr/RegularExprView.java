/*
 * Shows response data as read-only, scrollable text in a workbench view and keeps the MIME type
 * and timeout that came with it. setData loads the content and these values, and the toolbar
 * handlers in this package read the selection, MIME type and timeout back, or select all the text.
 * The text widget exists only after createPartControl has run, so setData and the selection
 * methods need that call first.
 */
package org.evlatec.jwtgen.ui.views.regexpr;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class RegularExprView extends ViewPart {
	public static final String ID = "org.evlatec.jwtgen.ui.views.regularexprview"; //$NON-NLS-1$
	
	private String	typeMime 	= null;
	private Text 	text 		= null;
	/**
	 * Stays -1 until setData is called.
	 */
	private int		timeout     = -1;
	
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1,false));
		
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		toolbar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		
		// zone de texte en lecture seule
		text = new Text(parent,SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI );
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.pack();
	} 
	
	public void setFocus() {
		
	}
	
	public void setData(byte data[], String typeMime, int timeout){
		this.typeMime = typeMime;
		// The bytes are decoded with the platform default charset.
		text.setText(new String(data));
		this.timeout = timeout;
	}
	public String getData(){
		return text.getText();
	}
	public String getTypeMime(){
		return typeMime;
	}
	public int getTimeout() {
		return timeout;
	}
	public String getSelectionText(){
		return text.getSelectionText();
	}
	public void selectAll(){
		text.selectAll();
	}
}
