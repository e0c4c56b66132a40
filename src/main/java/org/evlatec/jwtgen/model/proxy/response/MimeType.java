package org.evlatec.jwtgen.model.proxy.response;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/*******************************************************************************
 * Provide mime types  
 ******************************************************************************/
public class MimeType
{
    static final Logger logger = Logger.getLogger ( MimeType.class );
    
    private static Properties properties = new Properties();

    /**
     * Loaded once, on first use of the class, from config/mime-types.mapping under the working
     * directory. If the file is missing or unreadable, the error is only logged and every lookup
     * returns its default type.
     */
    static
    {
        try ( FileInputStream in = new FileInputStream( System.getProperty( "user.dir" ) + "/config/mime-types.mapping") )
        {
            properties.load( in );
	    }
        catch (IOException e)
        {
            logger.error ( "", e );
	    }
    }
    
    /**
     * Returns the type corresponding to the given extension.
     * 
     * @param fileExtension The file extension.
     * @param defaultType   If the extension is unknown
     * @return The type corresponding to the extension.
     */
    public static String getMimeTypeFromExtension( String fileExtension, String defaultType )
    {
        logger.debug ( "MimeType - getMimeTypeFromExtension" );
        // Lookups use lower case, so mapping keys must be lower case and include the leading dot.
        // For example, "Report.PDF" looks up ".pdf", and a null extension looks up "".
        fileExtension = (fileExtension == null) ? "" : fileExtension.toLowerCase();
        return properties.getProperty( fileExtension, defaultType );
    }
    
    /**
     * Returns the type of the file specified.
     * 
     * @param fileName  The file to test.
     * @return The file type, or "text/plain" if it cannot be determined.
     */
    public static String getMimeTypeOfFile( String fileName )
    {
        logger.debug ( "MimeType - getMimeTypeOfFile" );
    	return getMimeTypeOfFile( fileName, "text/plain" );
    }
    
    /**
     * Returns the type of the file specified.
     * 
     * @param fileName    The file to test.
     * @param defaultType If the file type cannot be determined.
     * @return The file's type, or defaultType if it cannot be determined.
     */
    public static String getMimeTypeOfFile( String fileName, String defaultType )
    {
        logger.debug ( "MimeType - getMimeTypeOfFile" );
    	return getMimeTypeFromExtension( getExtension( fileName ), defaultType );
    }
    
    /**
     * Returns the file extension of a file, including the leading dot.
     * @param fileName  The file to extract the extension from
     * @return The file's extension, or "" if there is none.
     */
    static String getExtension( String fileName )
    {
        logger.debug ( "MimeType - getExtension" );
        // The last dot wins, so "archive.tar.gz" gives ".gz". A null fileName throws
        // NullPointerException.
        int ix = fileName.lastIndexOf( '.' );
        if ( ix == -1 )
        {
            return "";
        }
        else
        {
            return fileName.substring( ix );
        }
    }

}
