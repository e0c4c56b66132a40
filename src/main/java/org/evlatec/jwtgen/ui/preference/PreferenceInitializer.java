package org.evlatec.jwtgen.ui.preference;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;

/**
 * Cette classe permet d'initialiser les préférences
 * à la valeur par défaut
 * 
 *
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
	
	/**
	 * Defaults go into the default scope under org.evlatec.jwtgen/ID, the parent and child
	 * nodes that make up GeneralPreferencePage.NODEPATH.
	 */
	private DefaultScope default_scope = new DefaultScope();	
	
	public void initializeDefaultPreferences() {
		default_scope.getNode( "org.evlatec.jwtgen" ) //$NON-NLS-1$
						.node( GeneralPreferencePage.ID )
						.put( GeneralPreferencePage.PORT, "9999" ); //$NON-NLS-1$
		default_scope.getNode( "org.evlatec.jwtgen" ) //$NON-NLS-1$
					.node( GeneralPreferencePage.ID )
					.put( GeneralPreferencePage.LANGUAGE, "en" ); //$NON-NLS-1$
		default_scope.getNode( "org.evlatec.jwtgen" ) //$NON-NLS-1$
					.node( GeneralPreferencePage.ID )
					.put( GeneralPreferencePage.LOG, "error" ); //$NON-NLS-1$
	}
}
