/*
 * Builds the Java source of a JUnit 3 TestCase that replays the recorded scenario, and returns it
 * as a String. It reads the items from the static Scenario and writes the imports and class
 * header. It then writes a testScenario method whose body is the code each item generates, and a
 * setUp method that starts a Proxy on a port read from a properties resource. When
 * Scenario.getScenarioItems returns null, nothing is written and the result is the empty string.
 */
package org.evlatec.jwtgen.model.junitgenerator;

import java.io.StringWriter;
import java.util.Vector;

import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItem;

public class JunitCodeGenerator
{
	/**
	 * Platform line separator, so the generated file uses the host's line endings.
	 */
	private static final String NL = System.getProperty("line.separator");

	
	public static String generateCode()
	{
		return generateCode("Untitled");
	}
	
	/**
	 * The name is inserted verbatim as the class name, the constructor name and the name.class
	 * literal in setUp, so it must be a valid Java identifier for the output to compile.
	 */
	public static String generateCode(String name)
	{
		StringWriter writer = new StringWriter();
		
		Vector<ScenarioItem> items = Scenario.getScenarioItems();
		if(items!=null)
		{
			writer.write("import junit.framework.TestCase;" + NL + NL);
			writer.write("import java.util.Properties;" + NL + NL);
			
			writer.write("import org.evlatec.jwtgen.model.config.Config;" + NL);
			writer.write("import org.evlatec.jwtgen.model.mediator.Mediator;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.Browser;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.Proxy;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.config.Configuration;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.ProxyProcessor;" + NL);
			writer.write("import org.evlatec.jwtgen.model.testEditor.Application;" + NL + NL);

			writer.write("import org.evlatec.jwtgen.model.proxy.scenario.UserAction;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.scenario.TestDOM;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.scenario.TestRegExp;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;" + NL);
			writer.write("import org.evlatec.jwtgen.model.proxy.scenario.TestImage;" + NL);
			
			writer.write("import org.evlatec.jwtgen.model.ocr.OcrTessLanguage;" + NL + NL);

			
			// Localized text from Messages, written just before the class declaration.
			writer.write(Messages.JunitCodeGenerator_17 + NL);
			writer.write("public class "+name+" extends TestCase"+NL+"{"+NL);
			
			writer.write(NL + Messages.JunitCodeGenerator_21 + NL);
			writer.write("	public "+name+"()"+NL+"	{"+NL+"		super();"+NL+"	}"+NL+NL);
			
			writer.write("	public void testScenario()"+NL+"	{"+NL);
			
			// The page count comes from the last item's page id, so the array covers ids 0 through
			// that id; an empty list leaves it at 0 and yields a single entry.
			int numbPages = 0;
			if(items.size()>0) 
				numbPages = items.get(items.size()-1).getIdPageTest();
			
			writer.write("		int [] numbActionPerPage = {");
			// The bound is inclusive: a last page id of 2 gives three entries, for ids 0, 1 and 2,
			// each holding Scenario's count for that id.
			for(int i=0; i<=numbPages; i++)
			{
				if(i!=0)
					writer.write(", ");
				int numbActions = Scenario.getNumbScenarioItems(i);
				writer.write(String.valueOf(numbActions));
			}
			writer.write("};"+NL);
			writer.write("		ProxyProcessor.setArrayNumbPage(numbActionPerPage);"+NL+NL);
			
			writer.write("		Mediator mediator = Mediator.getInstance();"+NL);
			writer.write("		Application application = Application.getInstance();"+NL);
			// The generated test sets the JUnit flag, which makes Mediator.setReturnedValue skip
			// adding failures to the execution trace.
			writer.write("		application.setMode(2);"+NL);
			writer.write("		application.setJunit(true);"+NL+NL);
			
			// The first page URL is placed verbatim between the quotes of a string literal.
			writer.write("		Browser.openURL(\"" + Scenario.getFirstPage() + "\"); "	+ NL + NL);

			// Items contribute their code in list order, which is the order the generated test
			// replays them.
			for(int j=0; j<items.size(); j++)
			{
				ScenarioItem item = items.elementAt(j);
				writer.write(item.generateJUnitCode());
			}
			// The closing "_jwtgen_FIN" command is written only for a non-empty list; the closing
			// brace of testScenario always is.
			if(items.size()>0)
			{
				writer.write("		mediator.executeCommand(new UserAction("+items.lastElement().getIdPageTest()+", \"_jwtgen_FIN\"));"+NL+NL);
			}
			writer.write("	}"+NL+NL);
			writer.write("	protected void setUp() throws Exception {"+NL);
			writer.write("		super.setUp();"+NL+NL);
			
			writer.write("		Properties prop = new Properties();"+NL);
			// The generated setUp loads jwtgen.properties from the classpath root and parses its
			// actual_port entry as an int.
			writer.write("		prop.load( "+name+".class.getResourceAsStream(\"/jwtgen.properties\") );" + NL);
			writer.write("		String port = (String)prop.get(\"actual_port\");"+NL+NL);
			writer.write("		new Proxy( Integer.parseInt(port) ).start();"+NL);
			writer.write("	}"+NL+NL);

			writer.write("	"+NL+"}");
			
			writer.flush();
		}
		return writer.toString();
	}
}
