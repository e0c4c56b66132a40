/*
 * Callback that Scenario calls on each registered listener when its recorded items, page tree or
 * first page change.
 */
package org.evlatec.jwtgen.model.proxy.scenario;

public  interface IScenarioListener
{
	public void scenarioChanged();
}
