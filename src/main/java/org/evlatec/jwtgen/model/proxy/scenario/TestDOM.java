package org.evlatec.jwtgen.model.proxy.scenario;

import org.apache.log4j.Logger;

/**
 * Assertion on a DOM instruction; execute does nothing locally, and the check runs when the
 * generated JUnit command is replayed.
 */
public class TestDOM extends Test
{
	static final Logger logger = Logger.getLogger(TestDOM.class);

	private static final long serialVersionUID = 1L;

	public TestDOM(int numPageTest, String inst)
	{
		this.idPageTest = numPageTest;

		this.instruction = inst;
	}

	public void execute() {
	}

	public String generateJUnitCode() {
		logger.debug("TestDOM - generateJUniteCode");
		// Escapes backslashes, then quotes and line breaks, so the instruction fits in a Java
		// string literal (the check can be edited on several lines in the DOM test view).
		String newInst = instruction.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n");
		String NL = System.getProperty("line.separator");
		return "\t\tmediator.executeCommand(new TestDOM(" + this.idPageTest
				+ ", \"" + newInst + "\"));" + NL
				+ "\t\tassertNotNull(mediator.getReturnedValue());" + NL
				+ "\t\tassertEquals(mediator.getReturnedValue(), \"true\");"
				+ NL + NL;
	}
}
