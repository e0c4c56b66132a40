package org.evlatec.jwtgen.model.proxy.scenario;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.testEditor.Requests;

/**
 * Compares a regular expression to the responses of a given mime type received since the last command,
 * waiting for new responses until the timeout
 **/
public class TestRegExp extends TestHttp {

	
	static final Logger logger = Logger.getLogger(TestRegExp.class);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor
	 * @param numPage Page number
	 * @param testExpression Regular expression
	 * @param mimeType mime Type
	 * @param timeout Timeout of the test
	 */
	public TestRegExp(int numPage, String testExpression, String mimeType, int timeout) {
		this.idPageTest = numPage;
		this.instruction = testExpression;
		this.mimeType = mimeType;
		this.timeout = timeout;
	}
	
	@Override
	public void execute() {
		logger.debug("TestRegExp - execute");

		boolean ok = false;
		// Only the "timeout" test method searches; any other value leaves ok false and reports
		// false.
		if(testMethod.equals("timeout")){
			//Et on regarde si ce que l'on attend est arrivé dans les requetes déjà reçues
			Vector<HttpExchange> httpExchanges = Requests.lastHttpExchanges;
			int marge = timeout*2;
			
			int i;
			for(i=0; i<httpExchanges.size(); i++) {
				// The mime type must equal the response content type exactly, unlike TestPDF,
				// which only checks the ending.
				if(mimeType.equals(httpExchanges.elementAt(i).getResponse().contentType())){
					logger.debug(httpExchanges.elementAt(i).getRequest().url());
					Pattern pattern = Pattern.compile(instruction);
				    // Response bytes are decoded with the platform default charset before
				    // matching.
				    Matcher matcher =pattern.matcher(new String(httpExchanges.elementAt(i).getResponse().data()));
				   	if(matcher.find()){
				   		logger.debug("Trouvé dans : "+httpExchanges.elementAt(i).getRequest().url());
						ok=true;
						break;
					}
				}	
			}
			
			if(!ok){
				//Tant que l'on a pas trouvé, on tant que ce que l'on attend, que l'on n'atteind pas le timeout
				int timeoutReplay = timeout - Replay.chrono.getDelay() + marge;
				logger.debug("Timeout : "+timeoutReplay);
		        while(!ok && timeoutReplay>0){
		        	if(i < Requests.lastHttpExchanges.size()){
		        		if(mimeType.equals(httpExchanges.elementAt(i).getResponse().contentType())){
		        			logger.debug(httpExchanges.elementAt(i).getRequest().url());
		        			Pattern pattern = Pattern.compile(instruction);
		        		    Matcher matcher =pattern.matcher(new String(httpExchanges.elementAt(i).getResponse().data()));
		        		   	if(matcher.find()){
		        				ok=true;
		        				break;	
		        			}
		        		}
						i++;
					}else{
			        	try{
			        		synchronized(Requests.lastHttpExchanges){
			        			logger.debug("************synchronized");
			            		wait=true;
			        			// checked again under the lock, so a response added since is not waited for
			        			if(i >= Requests.lastHttpExchanges.size())
			        				Requests.lastHttpExchanges.wait(timeoutReplay);
			        		}
			        	}catch(InterruptedException e){
			        		logger.error("",e);
			        	}
			        } 
					wait=false;
		        	timeoutReplay = timeout - Replay.chrono.getDelay() + marge;
					logger.debug("Timeout 2 : "+timeoutReplay);
		        }
			}
		}
		
		setReturnedValue(ok);
	}

	/**
	 * @return Java code that executes the test
	 */
	@Override
	public String generateJUnitCode() {
		try{
			// Only logs the bytes of the expression; it has no effect on the generated code.
			byte[] cars = instruction.getBytes("ASCII");
			for(int i=0;i<cars.length;i++){
				logger.debug(i+" : "+cars[i]);
			}
			logger.debug("chaine : "+new String(cars));
		}catch(Exception e){
			logger.error("",e);
		}
		String NL = System.getProperty("line.separator");
		String test = instruction.replace("\\", "\\\\").replace("\"", "\\\"");
		// \r becomes a literal \r escape. Each \n ends the string literal and continues it on a
		// new source line.
		test = test.replace("\r", "\\r").replace("\n", "\\n\"+"+NL+"\"");
		return new StringBuilder("\t\tmediator.executeCommand(new TestRegExp(")
					.append(idPageTest).append(", ")
					.append("\"").append(test).append("\", \"").append(mimeType).append("\", ").append(timeout).append("));").append(NL)
					.append("\t\tassertNotNull(mediator.getReturnedValue());").append(NL)
					.append("\t\tassertEquals(mediator.getReturnedValue(), \"true\");").append(NL).append(NL)
					.toString();
	}

}
