package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.core.expressions.PropertyTester;

/**
 * This class tests some properties of a Junit editor
 * 
 *
 */
public class EditorTester extends PropertyTester{
	
	/** The unique id of this tester.*/
	public static final String ID="org.evlatec.jwtgen.ui.editorTester";
	
	/**
	 * Constructor.
	 */
	public EditorTester() {	}
	
	/**
	 * Test a property.
	 * This method is called by the frame work in two cases :
	 * -Every time a selection changed : this method test the active editor.
	 * @param receiver a non-null object which can be adapted to the
	 *   named type
	 * @param property The property
	 * @param args Extra property values to specify in the test (as supplied
	 *    by the expression)
	 * @param expectedValue the expected value. The semantics of the
	 *   value must be interpreted by the tester
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue){
		
		boolean res=false;
		// The receiver is cast without a check, so this tester must only be bound to JunitEditor
		// instances; any other receiver throws ClassCastException.
		JunitEditor editor=(JunitEditor)receiver;
		
		if(property.equals("Dirty")){
			
			res=(editor.isDirty()==((Boolean)expectedValue).booleanValue());
		}
		else if(property.equals("Selection")){
			
			// True when the expected value matches "nothing selected": an empty selection compared
			// with expectedValue true gives true.
			res=((editor.getTextWidget().getSelectionText().length()==0)==((Boolean)expectedValue).booleanValue());
		}else if(property.equals("Active")){
			
			// An unknown property leaves res false, so the expression fails rather than throws.
			res=((editor!=null)==((Boolean)expectedValue).booleanValue());
		}
		
		return res;
	}
}
