/*
 * Gives each tree row its icon, text and colours. Error rows get an icon chosen by their level and
 * their message text. ErrorLog rows get their log line drawn in red. Icons come from a resource
 * manager that is created on first use and disposed with this provider.
 */
package org.evlatec.jwtgen.ui.log4j;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Class responsible of ajusting SWT element (icons, color)
 */
public class TreeLabel implements ILabelProvider, IColorProvider {

	/**
	 * Null until the first Error row needs an icon; dispose frees the images it holds.
	 */
	private ResourceManager resources;

	public Image getImage(Object element) {

		if(element instanceof Error)
		{
			String level = ((Error)element).getLevel().toLowerCase();
			Image image = null;

			// The images are shared by the rows and freed when this provider is disposed.
			if (resources == null)
				resources = new LocalResourceManager(JFaceResources.getResources());
			// Matching is case-insensitive: debug and info share one icon, warn has its own, and
			// any other level falls through to the error icon.
			if (level.equals("debug") || level.equals("info"))
			{
				image = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen",
				"/icons/Loginfo.png"));
			}
			else if(level.equals("warn"))
			{
				image = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen",
				"/icons/Logwarning.png"));
			}else
			{
				image = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen",
				"/icons/Logerror.png"));
			}

			return image;
		}

		return null;
	}

	public String getText(Object element) {
		String res = null;

		if(element != null)
		{
			if(element instanceof Error)
			{
				Error error = (Error)element;
				String text = error.getError();
				// Drops the final character, so a message ending in a line break shows on one
				// line, e.g. "Failed\n" becomes "Failed".
				res = text.substring(0, text.length()-1); // permet d'eviter le rechargement a la ligne
			}

			else if(element instanceof Error.ErrorLog)
			{
				Error.ErrorLog log = (Error.ErrorLog)element;
				// An empty log line gives null text instead of an empty label.
				res = log.getLog().equals("")?null:log.getLog();
			}
		}

		return res;
	}

	public void addListener(ILabelProviderListener listener) {}

	public void dispose() {
		if (resources != null)
			resources.dispose();
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {

	}

	public Color getBackground(Object element) {
		
		// Every row gets a white background, whatever its type.
		Color color = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

		return color;
	}

	public Color getForeground(Object element) {
		Color color = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);

		if(element instanceof Error.ErrorLog)
		{
			// Log lines are drawn in red, while Error rows and other elements stay black.
			color = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		}

		return color;
	}

}
