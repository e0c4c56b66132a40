package org.evlatec.jwtgen.model.proxy.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/*******************************************************************************
 * Proxy settings, read once from config/proxy.properties in the working folder
 ******************************************************************************/
public class Configuration
{
    static final Logger logger = Logger.getLogger ( Configuration.class );

    private static Properties properties = new Properties();

    static
    {
        try
        {
            // A missing file leaves the properties empty, and every getter falls back to its
            // default.
            properties.load( new FileInputStream( System.getProperty( "user.dir" ) + "/config/proxy.properties"));
        }
        catch (IOException e)
        {
            logger.error ( "", e );
        }
    }

    /** Folder of the files the proxy serves itself (favicon, page scripts), ending with "/" */
    public static String getHtdocsRoot()
    {
        String root = properties.getProperty( "htdocs.root", "htdocs" );
        // A relative root is taken from the working folder: "htdocs" becomes user.dir +
        // "/htdocs/".
        if ( !root.startsWith( "/" ) )
            root = System.getProperty( "user.dir" ) + "/" + root;
        return root.endsWith( "/" ) ? root : root + "/";
    }

    public static boolean isKeepAliveEnabled()
    {
        // Boolean.parseBoolean is false for any text but "true" (case ignored), so a misspelt
        // value turns the option off.
        return Boolean.parseBoolean( properties.getProperty( "keepalive.enabled", "true" ).trim() );
    }

    public static boolean isExternalProxyEnabled()
    {
        return Boolean.parseBoolean( properties.getProperty( "external.proxy.enabled", "false" ).trim() );
    }

    public static String getExternalProxyHost()
    {
        return properties.getProperty( "external.proxy.host", "" ).trim();
    }

    public static int getExternalProxyPort()
    {
        // Non-numeric text throws NumberFormatException at every call.
        return Integer.parseInt( properties.getProperty( "external.proxy.port", "8080" ).trim() );
    }

    /** Regular expressions, separated by spaces, of the URLs never modified */
    public static String[] getExclusionList()
    {
        String list = properties.getProperty( "exclusion.list", "" ).trim();
        // An empty setting gives no patterns; splitting "" would give one empty pattern.
        return list.length() == 0 ? new String[0] : list.split( "\\s+" );
    }

    /** Command line that opens the web browser; {url}, {port} and {profile} are filled in */
    public static String getBrowserCommand()
    {
        return properties.getProperty( "browser.command", "chromium {url}" );
    }
}
