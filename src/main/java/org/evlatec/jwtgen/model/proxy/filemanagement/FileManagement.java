package org.evlatec.jwtgen.model.proxy.filemanagement;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItem;

/*******************************************************************************
 * This class provides functionalities to save and load a scenario file
 ******************************************************************************/
public class FileManagement
{
    static final Logger logger = Logger.getLogger ( FileManagement.class );

    /***************************************************************************
     * Save the scenario (vector) in a file
     * @param commands Vector containing the scenario's ScenarioItems
     * @param file output file
     * @throws IOException
     **************************************************************************/
    public void saveScenario(Vector<ScenarioItem> commands, File file) throws IOException
    {
        logger.debug ( "FileManagement - saveScenario" );
        int x;
        
        // With a null list or file nothing is written and no exception is thrown.
        if (commands!=null && file!=null)
        {	
        	FileOutputStream fileOutput = new FileOutputStream(file);
        	try {
    	    // Stream layout is one String (the first page) followed by each ScenarioItem in list
    	    // order. No count is written, because loadScenario reads in the same order until the
    	    // stream ends.
    	    ObjectOutputStream oos = new ObjectOutputStream(fileOutput);

    	    //first page
    	    oos.writeObject(Scenario.getFirstPage());
    	    //scenario items
    	    for(x=0;x<commands.size();x++) {
    	    	oos.writeObject(commands.elementAt(x));
    	    }
    	    
    	    oos.flush(); oos.close();
        	} finally {
        		// Releases the file even when a write throws before oos is closed.
        		fileOutput.close();
        	}
        }
    }
    
    /***************************************************************************
     * Load the scenario (vector) from a file
     * @param file input file
     * @return Vector containing the scenario's ScenarioItems
     * @throws StreamCorruptedException
     * @throws FileNotFoundException
     **************************************************************************/
    public Vector<ScenarioItem> loadScenario(File file) throws StreamCorruptedException, FileNotFoundException
    {
        logger.debug ( "FileManagement - loadScenario" );
        // Returned as is when file is null, so callers get an empty list, never null.
        Vector<ScenarioItem> scenarioItems = new Vector<ScenarioItem>();

    	
        if (file!=null)
        {
        	FileInputStream fileInput = null;
        	try {
        		fileInput = new FileInputStream(file);
        	    // Only classes accepted by isScenarioClass may be resolved. Any other class makes
        	    // readObject throw InvalidClassException, which the IOException handler turns into
        	    // StreamCorruptedException.
        	    ObjectInputStream ois = new ObjectInputStream(fileInput) {
        	        @Override
        	        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        	            if (!isScenarioClass(desc.getName())) {
        	                throw new InvalidClassException(desc.getName(), "Unexpected class in scenario file");
        	            }
        	            return super.resolveClass(desc);
        	        }
        	    };

        	    //first page
        	    String firstPage = (String)ois.readObject();
        	    // The first object must be the String written by saveScenario. Any other type
        	    // raises ClassCastException, which propagates unwrapped.
        	    Scenario.setFirstPage(firstPage);
        	    //scenario items, read until the end of the stream
        	    while(true) {
        	    	// The loop has no exit condition and ends only when readObject reaches the end
        	    	// of the stream and throws EOFException.
        	    	ScenarioItem item = (ScenarioItem)ois.readObject();
        	    	scenarioItems.add(item);
        	    }
                
        	} catch (StreamCorruptedException e) {
        		// Caught before IOException, its superclass, so it is rethrown unchanged rather
        		// than rewrapped.
        		throw e;
        	} catch (FileNotFoundException e) {
        		throw e;
        	} catch (EOFException e) {
        		// This is the normal end of a file, and the items read so far are returned. A file
        		// holding only the first page yields an empty list.
        		logger.error ( "", e );
        	} catch (ClassNotFoundException e) {
        		logger.error ( "", e );
        		throw new StreamCorruptedException(e.toString());
			} catch (IOException e) {
        		logger.error ( "", e );
        		// Any other I/O failure, including a rejected class, reaches the caller as
        		// StreamCorruptedException.
        		throw new StreamCorruptedException(e.toString());
			} finally {
				if (fileInput != null) {
					try { fileInput.close(); } catch (IOException e) { logger.error ( "", e ); }
				}
			}
        }
        
        return scenarioItems;
    }

    /***************************************************************************
     * Tell whether a class may appear in a scenario file
     * @param className name of the class as found in the stream
     * @return true if the class belongs to the platform or to the application
     **************************************************************************/
    private static boolean isScenarioClass(String className)
    {
        // Array names arrive in descriptor form, e.g. "[[Ljava.lang.String;". The brackets and the
        // L...; wrapper are stripped, leaving "java.lang.String".
        String name = className;
        while (name.startsWith("[")) {
            name = name.substring(1);
        }
        if (name.startsWith("L") && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        } else if (name.length() == 1 && !name.equals(className)) {
            // Primitive arrays such as "[I" reduce to one letter. They are accepted.
            return true;
        }
        // Only names under java. or the application's own package pass.
        return name.startsWith("java.") || name.startsWith("org.evlatec.jwtgen.");
    }
}
