package com.jalnorex.common.ejb;

import com.jalnorex.common.logging.LogHelper;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Common base of the session and message-driven beans: the logger and the bean's JNDI context.
 */

public abstract class AbstractEnterpriseBean
{
    protected static final transient Logger _logger = LogHelper.getLogger(AbstractEnterpriseBean.class);

    private transient InitialContext _initialContext;

    //-------------------------------------------------------
    /**
     * Returns the bean's JNDI context, built on first use. If it cannot be built, NamingException
     * propagates and the next call tries again.
     *
     * @return InitialContext
     */

    protected InitialContext getInitialContext()
        throws NamingException
    {
        if (_initialContext == null) {
            _initialContext = new InitialContext();
        }

        return _initialContext;
    }
}
