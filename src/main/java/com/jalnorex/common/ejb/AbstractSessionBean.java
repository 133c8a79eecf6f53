package com.jalnorex.common.ejb;

import java.security.Principal;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This is a general-purpose place to implement common functions used by an enterprise bean.
 *
 */

public abstract class AbstractSessionBean
    extends AbstractEnterpriseBean
    implements SessionBean
{
    private SessionContext _sessionContext;

    /**
     * Returned by getUserName whenever no caller name can be found.
     */
    public static final String DEFAULT_USER_NAME = "";

    protected SessionContext getSessionContext() {
        return _sessionContext;
    }

    //---------------------------------------------------------------
    /**
     * Method called by container to set the 'session context' for this session bean.
     *
     * @param sessionContext Session context
     */

    public void setSessionContext(SessionContext sessionContext)
    {
        if (_logger.isDebugEnabled()) _logger.debug("setSessionContext");
        
        _sessionContext = sessionContext;
    }
    
    //---------------------------------------------------------------
    /**
     * Method called by container when session bean is to be removed.
     * Does nothing by default.
     */

    public void ejbRemove()
    {
        if (_logger.isDebugEnabled()) _logger.debug("AbstractSessionBean NOP ejbRemove");
    }

    //-------------------------------------------------------
    /**
     * Returns the name of the current caller principal.
     *
     * @return String User name
     */
    
    public String getUserName()
    {
        String methodTag = "AbstractSessionBean::getUserName()";
        // Falls back to DEFAULT_USER_NAME when there is no context, no principal, a null name, or
        // any exception, so the result is never null.
        String userName = DEFAULT_USER_NAME;

        try {
            SessionContext context = getSessionContext();
            Principal p = context != null ? context.getCallerPrincipal() : null;
            if (p != null) {
                String nm = p.getName();
                if (nm != null) {
                    userName = nm;
                }
                else {
                    _logger.warn(methodTag +" - no user name found in "
                                 +"security principal, using '"
                                 +userName+"'");
                }
            }
        }
        catch (Exception e) {
            _logger.error(methodTag +" - security error: "
                          +e.toString());
        }
        
        return userName;
    }

    //-------------------------------------------------------
    /**
     * Sets the specified role on the principal if the caller has it,
     * otherwise clears it.
     *
     * @param p The principal to update
     * @param role This is the role name to be tested
     * @return WmCallerPrincipal The updated principal
     */

    protected WmCallerPrincipal setCallerPrincipalRole( //
            WmCallerPrincipal p, String role) {
        // The role is cleared first so that a role the caller no longer holds is removed from a
        // reused principal. A null session context throws NullPointerException.
        p.clearRole(role);
        if (getSessionContext().isCallerInRole(role)) {
            p.setRole(role);
        }

        return p;
    }

    //-------------------------------------------------------
    /**
     * Returns the current WmCallerPrincipal.
     *
     * @return WmCallerPrincipal
     */

    protected WmCallerPrincipal getWmCallerPrincipal() {
        return new WmCallerPrincipal(getUserName());
    }

    //-------------------------------------------------------
    /**
     * Returns the WmCallerPrincipal.
     *
     * @param roles List of roles to test
     * @return WmCallerPrincipal
     */

    protected WmCallerPrincipal getWmCallerPrincipal(String[] roles) {
        // A new principal is built on each call, so roles are only added, never cleared. A null
        // roles array throws NullPointerException.
        WmCallerPrincipal p = getWmCallerPrincipal();
        SessionContext cx = getSessionContext();

        for (int i = 0; i < roles.length; i++) {
            if (cx.isCallerInRole(roles[i])) {
                p.setRole(roles[i]);
            }
        }

        return p;
    }
}
