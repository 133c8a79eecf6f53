package com.jalnorex.common.ejb;

import java.util.HashSet;
import java.util.Set;

/**
 * Identity in equals, hashCode and compareTo rests on the user name alone; roles do not affect it.
 */
public class WmCallerPrincipal
    implements //
    Comparable
{
    private String _userName;
    /**
     * Roles are held in a set, so setting a role twice keeps one entry and clearing an absent role
     * does nothing.
     */
    private Set _roleSet = new HashSet();

    //-------------------------------------------------------
    /**
     * Construct a WmCallerPrincipal.
     *
     * @param userName User name
     */

    public WmCallerPrincipal(String userName) {
        _userName = userName;
    }

    //-------------------------------------------------------
    /**
     * Returns the user name.
     *
     * @return User Name
     */

    public String getUserName() {
        return _userName;
    }

    //-------------------------------------------------------
    /**
     * Sets the security role.
     *
     * @param role The role to be set
     */

    public void setRole(String role) {
        _roleSet.add(role);
    }

    //-------------------------------------------------------
    /**
     * Unsets the security role.
     *
     * @param role The role to be unset
     */

    public void clearRole(String role) {
        _roleSet.remove(role);
    }

    //-------------------------------------------------------
    /**
     * Test for security role.
     *
     * @param role The role to be tested
     * @return boolean True if the security role was found
     */

    public boolean hasRole(String role) {
        return _roleSet.contains(role);
    }

    //-------------------------------------------------------
    /**
     * Compares the User Name.
     *
     * @param obj Object The object to be compared with
     * @return boolean True if equal
     */

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WmCallerPrincipal) {
            WmCallerPrincipal p = (WmCallerPrincipal) obj;
            // A principal with a null name equals only itself, not another null-named principal.
            if (_userName != null) {
                return _userName.equals(p.getUserName());
            }
        }
        
        return false;
    }
            
    //-------------------------------------------------------
    /**
     * Returns a hash code based on the user name.
     *
     * @return hash code
     */
    
    @Override
    public int hashCode() {
        // The constant 31 keeps hashCode defined for a null name. It agrees with equals, since
        // null-named principals equal only themselves.
        return _userName == null ? 31 : _userName.hashCode();
    }

    //-------------------------------------------------------
    /**
     * Returns the user name, or an empty string if there is none.
     */

    @Override
    public String toString()
    {
        return _userName == null ? "" : _userName;
    }

    //-------------------------------------------------------
    /**
     * Compares this object with the specified object for order.
     *
     * @param obj Object The object to be compared with
     * @return Returns a negative integer, zero, or a positive integer
     */
    
    public int compareTo(Object obj) {
        // Throws ClassCastException for an object of any other type, and NullPointerException for
        // null.
        WmCallerPrincipal p = (WmCallerPrincipal) obj;

        // Null names sort before all others, and two null names compare as 0.
        if (_userName == null) {
            return p._userName == null ? 0 : -1;
        }
        if (p._userName == null) {
            return 1;
        }
        return _userName.compareTo(p._userName);
    }
}
