package org.evlatec.jwtgen.model.proxy.scenario;

/*
 * Provides the super class used to define a test
 */
public abstract class Test extends ScenarioItem {

	private static final long serialVersionUID = 1L;

}
