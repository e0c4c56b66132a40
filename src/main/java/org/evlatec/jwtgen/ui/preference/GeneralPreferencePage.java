package org.evlatec.jwtgen.ui.preference;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.evlatec.jwtgen.model.config.Config;
import org.evlatec.jwtgen.model.log4j.XMLConfigManager;

/**
 * Cette classe permet de créer le contenu de la page
 * préférence
 * 
 */
public class GeneralPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * L'identifiant de la page préférence
	 */
	final public static String ID = "org.evlatec.jwtgen.ui.preference.generalpreferencepage"; //$NON-NLS-1$
	
	/**
	 * Le chemin de la page préférence
	 */
	final public static String NODEPATH = "org.evlatec.jwtgen/"+ID; //$NON-NLS-1$
	
	/**
	 * La clé utilisé par le champ texte du port
	 */
	final public static String PORT = "pref_port"; //$NON-NLS-1$
	/**
	 * La clé utilisé par le champ de la langue
	 */
	final public static String LANGUAGE = "pref_language"; //$NON-NLS-1$
	/**
	 * La clé utilisé par le radiobutton de log
	 */
	final public static String LOG = "pref_log"; //$NON-NLS-1$
	
	/**
	 * Le champ texte utilisé pour saisir le port du proxy
	 */
	private StringFieldEditor port;
	/**
	 * Liste utilisé pour connaître la langue voulu
	 */
	private ComboFieldEditor language;
	/**
	 * Level de log
	 */
	private RadioGroupFieldEditor log;
	/**
	 * Le stockage des préférences de la page
	 */
	private ScopedPreferenceStore store;

	/**
	 * Constructeur vide
	 */
	public GeneralPreferencePage() {
		super();
		// The page edits the configuration scope under NODEPATH, which is the same node
		// PreferenceInitializer fills with defaults, so loadDefault finds the port, language and
		// log values there.
		store = new ScopedPreferenceStore( new ConfigurationScope(), NODEPATH );
		setPreferenceStore( store );
	}
	/**
	 * Constructeur prenant en paramètre le titre de la page
	 * 
	 * @param title
	 */
	public GeneralPreferencePage( String title ) {
		// This constructor leaves store null, so createContents and performApply would fail on it;
		// only the no-argument constructor is fully usable.
		super( title );
	}
	/**
	 * Constructeur prenant en paramètre le titre de la page,
	 * et son image
	 * 
	 * @param title
	 * @param image
	 */
	public GeneralPreferencePage( String title, ImageDescriptor image ) {
		super( title, image );
	}

	/**
	 * Création du contenu de la page
	 * @param parent
	 * 		le parent de la page
	 * @return
	 * 		le contenu de la page
	 */
	protected Control createContents(Composite parent) {

		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout(1, false));

		port = new StringFieldEditor(PORT, Messages.GeneralPreferencePage_3, page);
		port.getTextControl(page).setToolTipText(Messages.GeneralPreferencePage_4+
				Messages.GeneralPreferencePage_5 );
		port.setPreferenceStore( store );
		port.load();
		
		// A non-empty threshold read from the log4j file overrides the stored LOG value, so the
		// radio group shows what the logging configuration really uses.
		String threshold = XMLConfigManager.getThreshold();
		if( ! threshold.equals("") ) //$NON-NLS-1$
			store.putValue(LOG, threshold);
		
		
		// The values debug, error and fatal must match what XMLConfigManager accepts, since the
		// selected value is written back through writeNewThreshold.
		log = new RadioGroupFieldEditor(LOG, Messages.GeneralPreferencePage_10, 3,
										new String[][]{
											{"debug", "debug"}, {"error", "error"}, {"fatal", "fatal"}}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
										page );
		log.setPreferenceStore(store);
		log.load();

		language = new ComboFieldEditor(LANGUAGE, Messages.GeneralPreferencePage_1,
				new String[][] {{Messages.GeneralPreferencePage_2, "fr"}, {Messages.GeneralPreferencePage_11, "en"}}, //$NON-NLS-1$ //$NON-NLS-2$
				page);
		language.setPreferenceStore(store);
		language.load();

		return page;
	}

	public void init(IWorkbench workbench) {
		setMessage(Messages.GeneralPreferencePage_6);
	}
	protected IPreferenceStore doGetPreferenceStore() {
		return store;
	}
	protected void performApply() {
		try{
			// Only a port that parses as an int goes on; anything else stops before any field is
			// stored and only sets the error message.
			Integer.parseInt( port.getStringValue() );
			port.store();
			language.store();
			log.store();
			// The port is also copied into Config and saved, so the proxy configuration and the
			// preference store stay in step.
			Config.getInstance().setPort( port.getStringValue() );
			Config.getInstance().saveProperties();
			storeLanguageIni();
			// The threshold is read from the store after log.store(), so it is the value just
			// selected.
			XMLConfigManager.writeNewThreshold(store.getString(LOG));
			MessageDialog.openInformation(getShell(),
					Messages.GeneralPreferencePage_7,
					Messages.GeneralPreferencePage_8);
		}
		catch(NumberFormatException e){
			setErrorMessage(Messages.GeneralPreferencePage_9);
		}
	}
	public boolean performOk() {
		// OK stores as Apply does; a port that is not a number keeps the page open with its error.
		setErrorMessage(null);
		performApply();
		return getErrorMessage() == null;
	}
	protected void performDefaults() {
		super.performDefaults();
		// Each editor reloads from the default scope, for example port 9999, language en and log
		// error, but nothing is stored until Apply.
		port.loadDefault();
		language.loadDefault();
		log.loadDefault();
	}
	public boolean performCancel() {
		return true;
	}
	/**
	 * Stock la langue utilisé par l'application
	 * dans le fichier ini
	 */
	private void storeLanguageIni(){
		// The ini file is resolved relative to the working directory, by product name; when it
		// does not exist the language is not saved there.
		String file = Platform.getProduct().getName() + ".ini"; //$NON-NLS-1$
		String nl_value = store.getString(LANGUAGE);
		String line_separator = System.getProperty("line.separator"); //$NON-NLS-1$
		File f = new File(file);
		if( f.exists() ){
			try {
				String text = new String();
				BufferedReader reader = new BufferedReader(new FileReader( file ));
				// ready() may report false before the end of the file, and each line read gets the
				// platform line separator added back.
				try {
					while( reader.ready() ){
						text = text.concat( reader.readLine()+line_separator );
					}
				} finally {
					reader.close();
				}
				
				if( text.indexOf("-nl") != -1 ){ //$NON-NLS-1$
					// Replaces the line after the first "-nl" line with the new language; for
					// example "-nl\nfr\n" becomes "-nl\nen\n". Only word characters are matched as
					// the old value.
					text = text.replaceFirst("-nl"+line_separator+"(\\w)*"+line_separator, //$NON-NLS-1$ //$NON-NLS-2$
							"-nl"+line_separator+nl_value+line_separator); //$NON-NLS-1$
				}
				else
					text = "-nl"+line_separator+nl_value+line_separator+text; //$NON-NLS-1$
				
				BufferedWriter writer = new BufferedWriter(new FileWriter( file ));
				try {
					writer.write(text);
					writer.flush();
				} finally {
					writer.close();
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println(Platform.getInstanceLocation().getURL());
	}
}
