package org.evlatec.jwtgen.model.proxy.scenario;

import org.apache.log4j.Logger;

/**
 * Do nothing
 * Represent user action in the scenario 
 **/
public class UserAction extends ScenarioItem {
	static final Logger logger = Logger.getLogger(UserAction.class);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor
	 * @param numPage Page no. after whose the action done 
	 * @param instr Instruction to execute when replay
	 */
	public UserAction(int numPage, String instr) {
		this.idPageTest = numPage;
		this.instruction = instr;
	}

	/**
	 * Intentionally empty: the instruction is delivered to the browser by Replay instead, which
	 * replaces the response data.
	 */
	@Override
	public void execute() {
		
	}
	
	@Override
	public String generateJUnitCode() {
		logger.debug("UserAction - generateJUnitCode");
		// Backslashes, quotes and line breaks are escaped, so the instruction fits in one string
		// literal.
		String test = instruction.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n");
		String NL = System.getProperty("line.separator");
		return new StringBuilder()
			.append("\t\tmediator.executeCommand(new UserAction(").append(idPageTest).append(", ").append("\"").append(test).append("\"));").append(NL)
			.append("\t\tassertNotNull(mediator.getReturnedValue());").append(NL)
			.append("\t\tassertEquals(mediator.getReturnedValue(), \"true\");").append(NL).append(NL)
			.toString();
	}
}
