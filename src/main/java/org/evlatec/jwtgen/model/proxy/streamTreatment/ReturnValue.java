/*
 * Stream treatment that ignores the request and the modify flag and returns null from execute, so
 * it never sends anything to a host or builds a response.
 */
package org.evlatec.jwtgen.model.proxy.streamTreatment;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;

/**
 * Do nothing
 */
public class ReturnValue extends AStreamTreatment {
	static final Logger logger = Logger.getLogger(ReturnValue.class);
	
	@Override
		public HttpResponse execute(HttpRequest request, boolean modify) {
		logger.debug("ReturnValue - execute");

			return null;
	}
}
