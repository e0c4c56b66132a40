/*
 * Hands one command at a time from the application or test thread to the browser side, then waits
 * for the result. executeCommand stores the command, releases SNI and then blocks on SRV. The
 * browser side calls nextInstructionDemand to wait for a command, reads it with getCommand, and
 * reports with setReturnedValue, which releases SRV. The _jwtgen_FIN command does not wait for a
 * reply.
 */
package org.evlatec.jwtgen.model.mediator;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItem;
import org.evlatec.jwtgen.model.testEditor.Application;

public class Mediator
{	
	static final Logger logger = Logger.getLogger(Mediator.class);
	static final Logger loggerFatal = Logger.getLogger("org.eclipse.jwtgen.mediator.Mediator.fatal");
	
	/**
	 * SNI counts commands ready for the browser; SRV counts results returned to the caller.
	 */
	Semaphore SNI = new Semaphore();
	Semaphore SRV = new Semaphore();
	ScenarioItem command;
	
	String returnedValue;
	
	private Mediator()
	{
		
	}
	
	private static Mediator instance = new Mediator();
	
	public static Mediator getInstance()
	{
		logger.debug("Mediator - getInstance");
		if(instance == null)
			instance = new Mediator();
		return instance;
	}


	public void nextInstructionDemand()
	{
		logger.debug("Mediator - SNI.P() Attente commande disponible");
		SNI.P();
	}
	
	public void executeCommand(ScenarioItem cmd)
	{
		logger.debug("setCommande(executeCommande) " + cmd.getInstruction());
		command = cmd;
		SNI.V();
		logger.debug("SNI.V() : Nouvelle commande disponible pour le browser");
		
		// The finishing command gets no returned value, so waiting on SRV here would block
		// forever.
		if(!cmd.getInstruction().equals("_jwtgen_FIN"))
		{				
			
			logger.debug("SRV.P() : Appli en attente d une valeur de retour");
			SRV.P();			
		}
	}
	
	public void setReturnedValue(String value)
	{
		returnedValue = value;
		logger.debug("ReturnedValue: " + value);
		
		// Any value other than exactly "true" marks the run as failed; outside JUnit mode the
		// failing instruction is also added to the trace.
		if(!value.equals("true"))
		{
			if(!Application.getInstance().isJunit())
				Application.getInstance().addTraceExec(command.getInstruction());			
			
			Application.getInstance().setResultatExec(false);
		}
		logger.debug("SRV.V() Appli debloquee Retour");
		SRV.V();
	}

	public ScenarioItem getCommand()
	{
		return command;
	}
	
	public String getReturnedValue()
	{
		return returnedValue;
	}


}
