package org.evlatec.jwtgen.model.proxy.streamTreatment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.mediator.Mediator;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItem;
import org.evlatec.jwtgen.model.proxy.scenario.TestDOM;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;
import org.evlatec.jwtgen.model.proxy.scenario.TestRegExp;
import org.evlatec.jwtgen.model.proxy.scenario.UserAction;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.model.timer.TimerJWTgen;

/**
 * This class transfers the http requests to the server and vice-versa 
 */
public class Replay extends AStreamTreatment {

	static final Logger logger = Logger.getLogger(Replay.class);
	
	public static TimerJWTgen chrono;
	
	public Replay() {	
	}

	@Override
	/**
	 * Main stream treatment
	 */
	public HttpResponse execute(HttpRequest request, boolean modify) {
		logger.debug("Replay - execute");

		Socket socket = null;
		try {
			//Socket is created or recovered
			socket = getSocketToHost(request);
			
			//The socket expires after this delay (2 minutes)
			socket.setSoTimeout(120000);
			
			OutputStream outputStreamToHost = socket.getOutputStream();
			InputStream inputStreamFromHost = socket.getInputStream();
			
			//Get response of the host
			HttpResponse response = getResponseFromHost(inputStreamFromHost, outputStreamToHost, request, modify);
			
			Mediator mediator = Mediator.getInstance();
			
			//Retrieve the command which have to be run
			ScenarioItem cmd = mediator.getCommand();
			
			if(cmd != null){
				if(cmd instanceof UserAction || cmd instanceof TestDOM){
					//The response data is replaced by the instruction of the command
					response.setData(cmd.getInstruction().getBytes());
					
					//All previous AJAX requests are removed and the http requests associated to the new command are store
					Requests.removeAll();
					
					//Timer to wait the requests
					chrono = new TimerJWTgen();
				} else if(cmd instanceof TestRegExp){
					//Requests data is replace by "Test" because the test don't need response of the server
					response.setData("Test".getBytes());
					// Runs the test in this request thread and blocks until it matches or times
					// out.
					cmd.execute();
					mediator.setReturnedValue(String.valueOf(cmd.getReturnedValue()));
				} else if(cmd instanceof TestPDF){
					//Requests data is replace by "Test" because the test don't need response of the server
					response.setData("Test".getBytes());
					cmd.execute();
					mediator.setReturnedValue(String.valueOf(cmd.getReturnedValue()));
				} else if(cmd instanceof TestImage){
					//Requests data is replace by "Test" because the test don't need response of the server
					response.setData("Test".getBytes());
					cmd.execute();
					mediator.setReturnedValue(String.valueOf(cmd.getReturnedValue()));
				}
			}
			
			// Only reached on success; when an exception is thrown the socket is closed below
			// instead of being released back to the pool.
			socketPool.release(socket); // return it.
			socket = null;
			return response;
		} catch(SocketException se){
			logger.error("",se);
			// Returns null on any I/O failure; the caller must handle a null response.
			return null;
		} catch (IOException e) {	
			logger.error("",e);
			return null;
		} finally {
			closeUnreleased(socket);
		}
	}
}
