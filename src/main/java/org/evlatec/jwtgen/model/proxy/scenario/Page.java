package org.evlatec.jwtgen.model.proxy.scenario;

/**
 * Node of the scenario tree for one page number.
 */
public class Page {

	private int num;

	/**
	 * The page number is fixed at construction; nothing changes it.
	 */
	public Page(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
