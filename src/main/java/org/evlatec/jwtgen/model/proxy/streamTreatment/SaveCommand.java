package org.evlatec.jwtgen.model.proxy.streamTreatment;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.UserAction;

/**
 * This streamTreatment catches special requests (with an AddCmdToScenario parameter) to identify new user actions in the navigation
 */
public class SaveCommand extends AStreamTreatment {

	static final Logger logger = Logger.getLogger(SaveCommand.class);
	
	/**
	 * Main stream treatment
	 */
	@Override
	public HttpResponse execute(HttpRequest requestFromBrowser, boolean modify) {
		logger.debug("SaveCommand - execute");
		
		//New user action
		if(requestFromBrowser.getParameter("AddCmdToScenario") != null){
			//The url contain the no page and the user action done
			String cmd = requestFromBrowser.getParameter("AddCmdToScenario");
			logger.debug("-------CMD : "+cmd);
			// The expected format is "<page> <action>". If there is no space, pos is -1 and
			// substring throws; a page that is not a number makes parseInt throw.
			int pos = cmd.indexOf(" ");
			int numPage = Integer.parseInt(cmd.substring(0, pos));
			UserAction userAction = new UserAction(numPage, cmd.substring(pos+1));
			Scenario.addItemToScenario(userAction);
		}else if(requestFromBrowser.getParameter("DefaultTest") != null){
			//The default test is only logged
			String test = requestFromBrowser.getParameter("DefaultTest");
			logger.debug("-------CMD : "+test);
		}
		// Returns null in every case.
		return null;
	}
}
