/*
 * Supplies the icon and text for each node of the scenario tree. Page nodes get a file icon and
 * their toString text, and ScenarioItemWP nodes get an icon chosen by the class of their wrapped
 * item plus its instruction, cut to 50 characters. Plain String nodes show themselves beside a
 * delete icon. Images come from a resource manager that the first getImage call creates and
 * dispose releases.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.evlatec.jwtgen.model.proxy.scenario.Page;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItemWP;
import org.evlatec.jwtgen.model.proxy.scenario.TestDOM;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;
import org.evlatec.jwtgen.model.proxy.scenario.TestRegExp;
import org.evlatec.jwtgen.model.proxy.scenario.UserAction;

public class TreeLabelProvider implements ILabelProvider{

	/**
	 * Created lazily by getImage, so it stays null, and dispose does nothing, if no icon was ever
	 * requested.
	 */
	private ResourceManager resources;

	@Override
	public void addListener(ILabelProviderListener listener) {}

	@Override
	public void dispose() {
		if (resources != null)
			resources.dispose();
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		boolean res=false;
		// Only a change to the "Instruction" property makes the viewer recompute a label; any
		// other property name returns false.
		if(property.equals("Instruction")){
			res = true;
		}
		return res;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {}

	@Override
	public  Image getImage(Object element) {
		// Null stays the result for element types not matched below, and for a ScenarioItemWP
		// whose item is none of the five checked classes, so such nodes show no icon.
		Image res = null;
		// The icons are shared by the nodes and freed when this provider is disposed.
		if (resources == null)
			resources = new LocalResourceManager(JFaceResources.getResources());
		if(element instanceof Page){
			res = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/file.png"));
		}else if(element instanceof ScenarioItemWP){
			if(((ScenarioItemWP)element).getItem() instanceof TestPDF){
				res = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/pdf.png"));
			}
			else if(((ScenarioItemWP)element).getItem() instanceof TestImage){
				res = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/image.png"));
			}
			else if(((ScenarioItemWP)element).getItem() instanceof UserAction){
				res = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/user.png"));
			}
			else if(((ScenarioItemWP)element).getItem() instanceof TestDOM){
				res = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/dom.png"));
			}
			else if(((ScenarioItemWP)element).getItem() instanceof TestRegExp){
				res = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/reg.png"));
			}
		}else if(element instanceof String){
				res = resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.evlatec.jwtgen", "/icons/delete.png"));
		}
		return res;
	}
	
	@Override
	public String getText(Object element) {
		String res = null;
		if(element instanceof Page){
			res = ((Page)element).toString();
		}else if(element instanceof ScenarioItemWP){
			ScenarioItemWP item=(ScenarioItemWP)element;
			//Special case for image 
			if(item.getItem() instanceof TestImage){
				// Image instructions can span lines, so each line feed becomes a space to keep the
				// label on one row.
				res=item.getItem().getInstruction().replaceAll("\n", " ");
			}
			else
			res=item.getItem().getInstruction();
			
			// Truncation runs after that replacement: a 60-character instruction keeps its first
			// 50 characters and gains "...", giving 53.
			if(res.length() > 50){
				res = res.substring(0, 50).concat("...");
			}
		}else if(element instanceof String){
			res = (String)element;
		}
		return res;
	}

}
