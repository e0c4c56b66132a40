package org.evlatec.jwtgen.ui.views.domtest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composit contenant un label et un text.
 * Permet de rendre la saisi multi ligne possible.
 * 
 *
 */
public class LabelEntry extends Composite {
	
	/**
	 * Permet de définir si la saisi est multi ligne
	 */
	private boolean multi_line;
	/**
	 * Le label
	 */
	private Label label;
	/**
	 * La saisie
	 */
	private Text entry;
	
	/**
	 * Constructeur vide, le label et la saisie sont des
	 * chaines de caractères vides.
	 * 
	 * @param parent
	 * 				Son parent
	 * @param style
	 * 				Son style
	 * @param multi_line
	 * 				Définie si la saisie est multi ligne
	 * 				ou non
	 */
	public LabelEntry( Composite parent, int style, boolean multi_line){
		super( parent, style );
		this.multi_line = multi_line;
		
		setLayout( new GridLayout( 2, false ) );
		
		// An empty label keeps the two-column grid aligned even when no text has been given yet.
		label = new Label( this, SWT.HORIZONTAL|SWT.LEFT);
		label.setText( "" ); //$NON-NLS-1$
		
		if( this.multi_line ){
			entry = new Text( this, SWT.MULTI | SWT.BORDER );
			GridData data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.verticalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			entry.setLayoutData( data );
		}else{
			entry = new Text( this, SWT.BORDER | SWT.WRAP | SWT.SINGLE );
			entry.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, true ));
		}
		// This replaces the layout data chosen in either branch above, so both kinds of entry fill
		// the cell in both directions.
		entry.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		entry.setText( "" ); //$NON-NLS-1$
	}
	
	/**
	 * 
	 * Constructeur possible de déterminé laquel
	 * peut et le contenu du label et de la saisie,
	 * ainsi que le style de la saisie multi ligne ou non
	 * 
	 * @param parent
	 * 				Son parent
	 * @param style
	 * 				Son style
	 * @param labelText
	 * 				Le texte du label
	 * @param entryText
	 * 				Le texte de la saisie
	 * @param multi_line
	 * 				Définie si la saisie est multi ligne
	 * 				ou non
	 */
	public LabelEntry( Composite parent, int style, String labelText, String entryText, boolean multi_line){
		super( parent, style );
		this.multi_line = multi_line;
		
		setLayout( new GridLayout( 2, false ) );
		
		label = new Label( this, SWT.HORIZONTAL|SWT.LEFT);
		label.setText( labelText );
		
		if( this.multi_line ){
			entry = new Text( this, SWT.MULTI | SWT.BORDER | SWT.WRAP );
			GridData data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.verticalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			entry.setLayoutData( data );
		}else{
			entry = new Text( this, SWT.BORDER | SWT.SINGLE );
			entry.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, true ));
		}
		entry.setText( entryText );
	}
	
	/**
	 * 
	 * Constructeur possible de déterminé laquel
	 * et le contenu du label,
	 * 
	 * @param parent
	 * 				Son parent
	 * @param style
	 * 				Son style
	 * @param labelText
	 * 				Le texte du label
	 * @param multi_line
	 * 				Définie si la saisie est multi ligne
	 * 				ou non
	 */
	public LabelEntry( Composite parent, int style, String labelText, boolean multi_line){
		// Delegates with an empty entry text, since Text.setText does not accept null.
		this( parent, style, labelText, "", multi_line ); //$NON-NLS-1$
	}
	
	/**
	 * 
	 * @return
	 * 	le texte du label
	 * @throws SWTException
	 */
	public String getLabelText() throws SWTException{
		return label.getText();
	}
	/**
	 * 
	 * @return
	 * 	le texte de la saisie
	 * @throws SWTException
	 */
	public String getEntryText() throws SWTException{
		return entry.getText();
	}
	
	/**
	 * Affiche le texte pour le label
	 * Si le texte est à nulle, il ne sera
	 * pas affiché
	 * 
	 * @param text
	 * 		le texte a affiché   
	 */
	public void setLabelText( String text ) throws SWTException{
		// A null text is shown as an empty string instead of being passed to SWT.
		if( text != null )
			label.setText(text);
		else
			label.setText( "" ); //$NON-NLS-1$
	}
	
	/**
	 * Affiche le texte pour le text
	 * Si le texte est à nulle, il ne sera
	 * pas affiché
	 * 
	 * @param text
	 * 		le texte a affiché   
	 */
	public void setEntryText( String text ) throws SWTException{
		if( text != null )
			entry.setText(text);
		else
			entry.setText( "" ); //$NON-NLS-1$
	}
	
	/**
	 * 
	 * @return
	 * 		le label
	 */
	public Label getLabel(){
		return label;
	}
	
	/**
	 * 
	 * @return
	 * 		la saisie
	 */
	public Text getEntry(){
		return entry;
	}
	
	/**
	 * 
	 * @return
	 * 		le gridlayout utilisé pour ce composant
	 */
	public GridLayout getGridLayout(){
		// The cast holds only while the layout is the GridLayout set in the constructors.
		return (GridLayout)getLayout();
	}
	
	/**
	 * 
	 * @return
	 * 		true si la saisie est multi ligne
	 */
	public boolean isMultiLine(){
		return multi_line;
	}
	
	public void dispose(){
		super.dispose();
	}
}
