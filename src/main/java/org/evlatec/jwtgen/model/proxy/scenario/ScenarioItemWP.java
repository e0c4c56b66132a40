package org.evlatec.jwtgen.model.proxy.scenario;

/*
 * Wraps a ScenarioItem together with the page that contains it
 */
public class ScenarioItemWP{
	/**
	 * Owning page, so a tree node can reach its container without a search.
	 */
	private ScenarioPage parent;
	private ScenarioItem item;
	
	
	public ScenarioItemWP(ScenarioItem item, ScenarioPage parent) {
		
		this.item = item;
		this.parent = parent;
	
		}
	public ScenarioItem getItem(){

		return this.item;
	}

	public ScenarioPage getParent() {
		
		return this.parent;
	}
}
