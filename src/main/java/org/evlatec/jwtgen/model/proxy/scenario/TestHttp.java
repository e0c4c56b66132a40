package org.evlatec.jwtgen.model.proxy.scenario;

/*
 * Provides the super class used to define the Test Request - Response
 */
public abstract class TestHttp extends Test{
	
	private static final long serialVersionUID = 1L;
	int timeout;
    String mimeType;
    
    
    //Utilisé pour la configuration de l'application
    public static String testMethod = "timeout";  
   
   
    //Indique si l'application attend la réception d'une requête
    public static boolean wait = false;
    
  
   
}
