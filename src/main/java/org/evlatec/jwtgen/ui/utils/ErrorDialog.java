package org.evlatec.jwtgen.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Classe utilisée pour afficher un message
 * d'erreur
 */
public class ErrorDialog {
	
	/**
	 * C'est la fenêtre dans laquel sera affiché
	 * le message d'erreur
	 */
	private Shell dialog = null;
	/**
	 * Image d'erreur
	 */
	private Image error_image = null;
	/**
	 * Label d'affichage du message
	 */
	private Label texte = null;
	/**
	 * Label dans lequel sera affiché
	 * dans une icone, une image d'erreur
	 */
	private Label image = null;
	/**
	 * Bouton permettant de fermer la fenêtre
	 */
	private Button ok = null;
	/**
	 * Message d'erreur
	 */
	private String message = null;
	
	/**
	 * Constructeur initialisant la fenêtre
	 * d'affichage
	 * 
	 * @param parent
	 * 		le parent de la fenêtre d'affichage
	 * 
	 * @param title
	 * 		le titre de la fenêtre d'affichage
	 * 
	 * @param message
	 * 		le message d'erreur a afficher
	 */
	public ErrorDialog( Shell parent, String title, String message) {
		this.message = message;
		// APPLICATION_MODAL blocks input to the other windows of the application until this shell
		// is closed.
		dialog = new Shell( parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL );
		
		dialog.setText( title );
		dialog.setMinimumSize( 480, 150 );
		dialog.setLayout( new GridLayout( 2, false ) );
		
		// A new Image is created for each dialog and must be disposed of by this instance; the OK
		// handler and the end of run() do that.
		error_image = AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/error.png").createImage();
		
		image = new Label( dialog, SWT.NONE );
		image.setImage( error_image );
		image.setLayoutData( new GridData( SWT.CENTER, SWT.CENTER, false, false ) );
		texte = new Label( dialog, SWT.NONE );
		texte.setText( this.message );
		texte.setLayoutData( new GridData( SWT.CENTER, SWT.CENTER, true, true ) );
		ok = new Button( dialog, SWT.PUSH );
		GridData data = new GridData();
		data.widthHint = 100;
		data.heightHint = 30;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.END;
		// Spanning both columns puts the button on its own row, right-aligned under the icon and
		// the message.
		data.horizontalSpan = 2;
		ok.setLayoutData( data );
		ok.setText(Messages.ErrorDialog_1);
		makeAction();
		ok.setFocus();
		dialog.pack();
	}
	/**
	 * Ajoute les listeners de click du bouton ok
	 */
	private void makeAction(){
		ok.addSelectionListener( new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// The shell is closed first so the loop in run() ends; the image is then released
				// because SWT does not free images on its own.
				dialog.dispose();
				dispose();
			}} );
	}
	/**
	 * Affiche la fenêtre d'erreur
	 */
	public void run(){
		dialog.open();
		// Local event loop: run() blocks the caller until the dialog is disposed.
		while (!dialog.isDisposed())
			if (!dialog.getDisplay().readAndDispatch())
				dialog.getDisplay().sleep();
		// also when the window was closed without OK
		dispose();
	}
	/**
	 * Supprime/Libère l'image utilisée par la fenêtre
	 */
	private void dispose(){
		error_image.dispose();
	}
}
