package org.evlatec.jwtgen.model.proxy.scenario;

/**
 * Head of the scenario tree: the URL of the first page, shown and edited as its text.
 */
public class FirstPage extends Page {

	private String text;

	public FirstPage(int num, String text) {
		super(num);
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The URL text, the form in which this node is shown and edited.
	 */
	public String toString() {
		return text;
	}
}
