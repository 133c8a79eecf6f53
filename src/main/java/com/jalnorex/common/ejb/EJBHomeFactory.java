package com.jalnorex.common.ejb;

import com.jalnorex.common.logging.LogHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class EJBHomeFactory
{
    protected static final transient Logger _logger = LogHelper.getLogger(EJBHomeFactory.class);

    private static EJBHomeFactory instance;

    /**
     * The cache is keyed by home class, not by JNDI name. Once a class is cached, later lookups
     * with a different jndiName return the cached home.
     */
    private Map<Class<?>, EJBHome> _homeInterfaces = Collections.synchronizedMap(new HashMap<Class<?>, EJBHome>());

    private InitialContext _context;

    //---------------------------------------------------------------
    /**
     * EJBHomeFactory is normally used as a singleton.
     */

    private EJBHomeFactory()
        throws NamingException
    {
        // If the JNDI context cannot be built, NamingException propagates and getInstance leaves
        // instance null, so a later call retries.
        _context = new InitialContext();
    }

    //---------------------------------------------------------------
    /**
     * Given a JNDI name, looks up and returns the EJBHome interface,
     * caching it per class.
     *
     * @param jndiName The JNDI name
     * @param clazz The EJB home class
     * @return EJBHome The EJBHome interface
     */

    public EJBHome lookup(String jndiName, Class<?> clazz)
        throws NamingException
    {
        if (_logger.isDebugEnabled()) _logger.debug("Acquire: " + clazz.getName());
        
        EJBHome home = _homeInterfaces.get(clazz);

        if (home == null) {
            _logger.info("Lookup: " + jndiName);
            
            // narrow is needed for remote homes, whose stubs may not be directly castable to the
            // home class.
            home = (EJBHome) PortableRemoteObject.narrow(_context.lookup(jndiName), clazz);
            _homeInterfaces.put(clazz, home);
        }

        return home;
    }

    //---------------------------------------------------------------
    /**
     * Removes a cached EJBHome interface.
     *
     * @param clazz The class of the EJB home
     */

    public void remove(Class<?> clazz)
    {
        _logger.info("Remove: " + clazz.getName());
        // Dropping a stale home makes the next lookup for that class go back to JNDI.
        _homeInterfaces.remove(clazz);
    }

    //---------------------------------------------------------------
    /**
     * Returns a EJBHomeFactory instance.
     *
     * @return EJBHomeFactory instance
     */

    public static EJBHomeFactory getInstance()
        throws NamingException
    {
        if (instance == null) {
            instance = new EJBHomeFactory();
        }
        
        return instance;
    }
}
