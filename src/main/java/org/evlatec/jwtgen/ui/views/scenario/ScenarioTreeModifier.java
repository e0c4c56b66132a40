/*
 * Cell modifier for the scenario tree's single "Instruction" column, deciding which rows can be
 * edited, what text the editor starts with and where an edit is written back. A step's instruction
 * goes to its item and the first page's text to Scenario; PDF and image tests and any other row
 * stay read-only.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TreeItem;
import org.evlatec.jwtgen.model.proxy.scenario.FirstPage;
import org.evlatec.jwtgen.model.proxy.scenario.Page;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItem;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItemWP;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;

public class ScenarioTreeModifier implements ICellModifier {
	
	public ScenarioTreeModifier(){
		
	}
	
	public boolean canModify(Object element, String property){
		boolean res = false;
		if(property.equals("Instruction")){ //$NON-NLS-1$
			if(element instanceof ScenarioItemWP){	
				ScenarioItem elt = ((ScenarioItemWP)element).getItem();
				if(!(elt instanceof TestPDF)  && !(elt instanceof TestImage) )
					res = true;
			}
			else
				if(element instanceof FirstPage)
					res = true;
		}
		return res;
	}
	
	public Object getValue(Object element, String property){
		String value = null;
		
		if(property.equals("Instruction")){ //$NON-NLS-1$
			if(element instanceof ScenarioItemWP)
				value = ((ScenarioItemWP)element).getItem().getInstruction();
			else if(element instanceof Page)
				value = ((Page)element).toString();
		}
		return value;
	}
	
	public void modify(Object element, String property, Object value){
		if(property.equals("Instruction")){ //$NON-NLS-1$
			String text = (String)value;
			// Only the label is shortened: a 60-character entry shows its first 50 characters plus
			// "...", 53 in all, while the model receives the full text.
			if(text.length()>50)
				text = text.substring(0,50).concat("..."); //$NON-NLS-1$
			// JFace passes the tree item here, not the model element, so the model object is
			// reached through getData.
			TreeItem item = (TreeItem)element;
			item.setText(text);
			if(item.getData() instanceof ScenarioItemWP)
				((ScenarioItemWP)item.getData()).getItem().setInstruction((String)value);
			else
				if(item.getData() instanceof FirstPage)
					Scenario.setFirstPage((String)value);
		}
	}
}
