package org.evlatec.jwtgen.model.proxy.scenario;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.ui.views.pdftest.PdfDecoder;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.utils.Strip;

/**
 * This action executes a test on a pdf file, used for AJAX programs. During a replay,
 * the browser sends several AJAX requests to the server and the awaited answer is not always the first.
 * So the responses already received are checked first, then new responses are awaited until the timeout.
 * The text is searched inside a rectangle of one page of the pdf.
 **/
public class TestPDF extends TestHttp {
	static final Logger logger = Logger.getLogger(TestPDF.class);

	private static final long serialVersionUID = 1L;
	int numPagePdf;
	int x1;
	int y1;
	int x2;
	int y2;

	/**
	 * Constructor
	 * @param idPageTest Number of the page test in the case of multipage scenario
	 * @param timeout Timeout of the test
	 * @param text Text to search
	 * @param numPagePdf Page number of the file
	 * @param x1 left corner 
	 * @param y1 left corner 
	 * @param x2 right corner 
	 * @param y2 right corner 
	 */
	public TestPDF(int idPageTest, int timeout, String text, int numPagePdf, int x1,int y1, int x2, int y2) {
		this.idPageTest = idPageTest;
		this.timeout = timeout;
		this.instruction = text;
		this.numPagePdf = numPagePdf;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
	
	/**
	 * Constructor
	 */
	public TestPDF() {
	}
	
	/**
	 * Returns "" when decoding or extraction throws, which never holds a non-empty recorded text;
	 * the exception is logged.
	 */
	public String extractText(byte[] pdfBytes){
		logger.debug("TestPDF - extractText");
		
		PdfDecoder decode_pdf = new PdfDecoder(false);
		PdfGroupingAlgorithms currentGrouping = null;
		
		String text="";
		
		try {

			PdfDecoder.useTextExtraction();
			PdfDecoder.useXMLExtraction();
			decode_pdf.init(true);
			decode_pdf.openPdfArray(pdfBytes);
			// The same numPagePdf is used both to decode the page and to pick the page for the
			// rectangle, so the two must agree.
			decode_pdf.decodePage(numPagePdf);
			
			//high level grouping commands
			currentGrouping = decode_pdf.getGroupingObject();
			
			//get an xml snippet from a rectangle on a page
			String xmlText = currentGrouping.extractTextInRectangle(x1,y1,x2,y2,numPagePdf,false,true);
			
			//Replace any xml elements to make human readable
			text = Strip.stripXML(xmlText).toString();
		}catch(Exception e){
			logger.error("",e);
		}
        
		return text;
	}
	
	@Override
	public void execute() {
		logger.debug("TestPDF - execute");

		Vector<HttpExchange> httpExchanges = Requests.lastHttpExchanges;
		// Extra wait beyond the test timeout, twice its value: a timeout of 5 gives a margin of
		// 10.
		int marge = timeout*2;
		
		int i;
		boolean ok = false;
		// i is declared outside the loop so the waiting phase below resumes at the first exchange
		// not yet examined.
		for(i=0; i<httpExchanges.size(); i++) {
			if(httpExchanges.elementAt(i).getResponse().contentType().endsWith("pdf")){
				//Récupération du document pdf
				byte[] pdf = httpExchanges.elementAt(i).getResponse().data();
				
				String textRep = extractText(pdf);
				
				//Substitution du retour chariot par un espace
				String RC = System.getProperty("line.separator");
				// Line separators in both texts become spaces, so a match does not depend on where
				// the pdf breaks lines.
				if(textRep.replaceAll(RC, " ").indexOf(instruction.replaceAll(RC, " ")) !=  -1){
					logger.debug("Texte enrg: "+instruction+"\n"+"Texte rejeu: "+textRep);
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
	        	// The size of the shared list is read again on each pass, so responses added while
	        	// waiting are seen.
	        	if(i < Requests.lastHttpExchanges.size()){
	        		logger.debug("Nouvelle reponse reçue : "+Requests.lastHttpExchanges.lastElement().getRequest().url());
	        		//Récupération du document pdf
					if(httpExchanges.elementAt(i).getResponse().contentType().endsWith("pdf")){
						//Read a pdf file and get the text
						byte[] pdf = httpExchanges.elementAt(i).getResponse().data();
						
						String textRep = extractText(pdf);
						
						String RC = System.getProperty("line.separator");
						logger.debug("Texte enrg: "+instruction+"\n"+"Texte rejeu: "+textRep);
						
						//On enlève les retours chariots
						if(textRep.replaceAll(RC, " ").indexOf(instruction.replaceAll(RC, " ")) !=  -1){
							logger.debug("Texte enrg: "+instruction+"\n"+"Texte rejeu: "+textRep);
							ok=true;
							break;
						}
					}
					// Only reached when the text is not found; a match leaves through the break
					// above.
					i++;
				}else{
		        	try{
		        		synchronized(Requests.lastHttpExchanges){
		        			logger.debug("************synchronized");
		            		wait=true;
		        			// Waits on the shared list's monitor for at most the remaining time;
		        			// the wait ends early only if another thread calls notify on that
		        			// list. The size is checked again under the lock, so a response added
		        			// since the check above is not waited for.
		        			if(i >= Requests.lastHttpExchanges.size())
		        				Requests.lastHttpExchanges.wait(timeoutReplay);
		        		}
		        	}catch(InterruptedException e){
		        		logger.error("",e);
		        	}
		        } 
				// The wait flag is cleared after every pass, including passes that did not wait.
				wait=false;
	        	timeoutReplay = timeout - Replay.chrono.getDelay() + marge;
				logger.debug("Timeout 2 : "+timeoutReplay);
	        }
		}
		setReturnedValue(ok);
	}

	/**
	 * @return Java code that executes the test with its text for junit code
	 */
	@Override
	public String generateJUnitCode() {
		logger.debug("TestPDF - generateJUnitCode");
		String NL = System.getProperty("line.separator");
		// Backslashes are escaped before quotes. The other order would double the backslashes
		// added for the quotes.
		String test = instruction.replace("\\", "\\\\").replace("\"","\\\"");
		// Each line separator ends the Java string literal and continues it on the next line with
		// +, so the generated code keeps the text's line breaks.
		test = test.replace(NL, "\\n\"+"+NL+"\"");
		return new StringBuilder("\t\tmediator.executeCommand(new TestPDF(")
				.append(idPageTest).append(", ").append(timeout).append(", \"")
				.append(test).append("\", ").append(numPagePdf).append(", ").append(x1).append(", ").append(y1).append(", ").append(x2).append(", ").append(y2).append("));").append(NL)
				.append("\t\tassertNotNull(mediator.getReturnedValue());").append(NL)
				.append("\t\tassertEquals(mediator.getReturnedValue(), \"true\");").append(NL).append(NL)
				.toString();
	}
}
