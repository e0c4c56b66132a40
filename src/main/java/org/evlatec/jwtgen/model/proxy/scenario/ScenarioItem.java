/*
 * Abstract serializable base for one scenario step. It holds a page id, an instruction text and a
 * boolean outcome; subclasses supply execute and the JUnit source that replays them.
 */
package org.evlatec.jwtgen.model.proxy.scenario;

import java.io.Serializable;

public abstract class ScenarioItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Package-private with no setter; subclasses in this package assign it in their constructors.
	 */
	int idPageTest;
	protected String instruction;
	/**
	 * Outcome of the last execute, read back through getReturnedValue.
	 */
	boolean retrunedValue;

	public ScenarioItem() {
		super();
	}

	public abstract String generateJUnitCode();

	public String getInstruction() {
		return instruction;
	}

	public void setReturnedValue(boolean execInst) {
		this.retrunedValue = execInst;
	}

	public boolean getReturnedValue() {
		return this.retrunedValue;
	}

	public int getIdPageTest() {
		return this.idPageTest;
	}

	public abstract void execute();

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

}
