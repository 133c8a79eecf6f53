package com.jalnorex.common.ejb;

import com.jalnorex.common.logging.LogHelper;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Context Class for javax.naming.InitialContext allows for easier use.
 */

public class InitialContext
    extends javax.naming.InitialContext
{
    protected static final Logger _logger = LogHelper.getLogger(InitialContext.class);

    /**
     * Prefix for the component environment. getEnvEntry("jdbc/pool") looks up
     * "java:comp/env/jdbc/pool".
     */
    private static final String JNDI_ENVENTRY_PREFIX = "java:comp/env/";

    private static String VERSION_ENV = "env/version";
    private static String JNDINAME_ENV = "env/jndiName";

    public InitialContext()
        throws NamingException
    {
        super();
    }

    //---------------------------------------------------------------
    /**
     * Returns the enterprise bean's environment entry.
     *
     * @param name Environment entry name.
     * @return An environment entry
     */

    public Object getEnvEntry(String name)
        throws NamingException
    {
        return lookup(JNDI_ENVENTRY_PREFIX + name);
    }

    //---------------------------------------------------------------
    /**
     * Returns the enterprise bean's environment entry as an Integer.
     *
     * @param name Environment entry name.
     * @return An environment entry as an int
     */

    public int getEnvEntryAsInt(String name)
        throws //
        NamingException,
        IllegalArgumentException
    {
        Object obj = null;
        obj = getEnvEntry(name);

        // Only an Integer entry is accepted. A String "5" or a null value throws
        // IllegalArgumentException rather than being parsed.
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        else {
            throw new IllegalArgumentException("'"
                    + name + "' is not an int");
        }
    }

    //---------------------------------------------------------------
    /**
     * Returns the enterprise bean's environment entry as a String.
     *
     * @param name Environment entry name.
     * @return String the String environment entry.
     */

    public String getEnvEntryAsString(String name)
        throws //
        NamingException,
        IllegalArgumentException
    {
        Object obj = null;
        obj = getEnvEntry(name);

        // A non-String entry such as an Integer is rejected, not converted with toString.
        if (obj instanceof String) {
            return (String) obj;            
        }
        else {
            throw new IllegalArgumentException( //
                    "'" + name + "' is not a String");
        }
    }

    //---------------------------------------------------------------
    /**
     * Returns the enterprise bean's environment entry as a Boolean.
     *
     * @param name Environment entry name.
     * @return A boolean environment parameter.
     */

    public boolean getEnvEntryAsBoolean(String name)
        throws //
        NamingException,
        IllegalArgumentException
    {
        Object obj = null;
        obj = getEnvEntry(name);

        if (obj instanceof Boolean) {
            // The Boolean is auto-unboxed. Any other type, including a String "true", is rejected.
            return (Boolean) obj;           
        }
        else {
            throw new IllegalArgumentException( //
                    "'" + name + "' is not a boolean");
        }
    }
}
