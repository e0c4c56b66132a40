/*
 * Property tester the workbench expression framework calls to enable scenario commands. It
 * computes a boolean for "Empty", "ModifyItem" or "DeleteItem" and returns whether it equals the
 * expected value; any other property gives false, so it matches only an expected false.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.evlatec.jwtgen.model.proxy.scenario.FirstPage;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItemWP;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;

public class ScenarioPropertyTester extends PropertyTester {
	 
	public static final String ID = "org.evlatec.jwtgen.ui.scenarioTester"; //$NON-NLS-1$
	
	public boolean test (Object receiver, String property, Object[] args,   Object expectedValue)  {
		boolean res = false;
		if(property.equals("Empty")) //$NON-NLS-1$
			res = Scenario.getScenarioItems().isEmpty();
		else if(property.equals("ModifyItem")){ //$NON-NLS-1$
			// Only the first element decides: a step other than a PDF or image test, or the first
			// page, can be edited.
			IStructuredSelection selection = (IStructuredSelection)receiver;
			Object elt = selection.getFirstElement();
			if (!selection.isEmpty()){
				if(elt instanceof ScenarioItemWP){
					ScenarioItemWP item = (ScenarioItemWP)elt;				
					if(!(item.getItem() instanceof TestPDF) && !(item.getItem() instanceof TestImage)) 
						res = true;
				}
				else
					if(elt instanceof FirstPage)
						res= true;
			}	
		}
		else
			if(property.equals("DeleteItem")){ //$NON-NLS-1$
			IStructuredSelection selection = (IStructuredSelection)receiver;
			if (!selection.isEmpty()){	
				// One element is deletable unless it is the first page or a String, such as the
				// placeholder text shown for an empty scenario; two or more are always deletable,
				// even if they include those.
				if(selection.size()==1){
					Object elt = selection.getFirstElement();
					if(!(elt instanceof FirstPage) && !(elt instanceof String))
						res = true;
				}
				else{
					res=true;
				}
			}
		}
		// expectedValue must be a Boolean. Example: "Empty" with no steps gives res true, so an
		// expected true returns true and an expected false returns false.
		if(res == ((Boolean)expectedValue).booleanValue()) 
			return true;
		return false;
	}
}
