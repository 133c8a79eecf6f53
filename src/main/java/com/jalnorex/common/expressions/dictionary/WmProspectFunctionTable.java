/*
 * Resolves function names in expressions by trying the base function table first and then a
 * general function factory filled from database rows. The factory is loaded only by the
 * constructor that takes a connection, and the no-argument constructor leaves it empty. Errors
 * while loading or building functions are ignored, which leaves an empty factory or a null result.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmGeneralFunctionFactory;
import com.jalnorex.common.expressions.WmGeneralFunctionNode;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class WmProspectFunctionTable
extends WmBaseFunctionTable {

    WmGeneralFunctionFactory _factory =
            new WmGeneralFunctionFactory();

    public WmProspectFunctionTable() {
    }

    public WmProspectFunctionTable(Connection conn) {
        this.primeFactory();
        this.primeFactoryFromDB(conn);
    }

    public void primeFactory() {
    }

    public void primeFactoryFromDB(Connection conn) {
        this.addAllFunctionFromDB(conn);
    }

    void addAllFunctionFromDB(Connection conn) {
        // A null connection leaves the factory empty. Any exception from the query or from
        // addResult is swallowed, so a failed load also leaves the factory without those
        // functions.
        if (conn != null) {
            Statement selstmt = null;
            ResultSet rs = null;
            String sel = _factory.sqlFunctionAll();
            try {
                selstmt = conn.createStatement();
                rs = selstmt.executeQuery(sel);
                _factory.addResult(rs);
            }
            catch (Exception e) {}
            finally {
                WmSqlUtil.closeObjects(selstmt, rs);
            }
        }
    }

    WmExpFunctionNode makeFactoryFunction(String name, Vector<WmExpNode> fcargs) {
        WmGeneralFunctionNode fc = null;

        try {
            // A failure from the factory yields null, the same result as an unknown name.
            fc = _factory.makeFunction(name, fcargs);
        }
        catch (Exception e) {}

        return fc;
    }

    public WmExpNode makeFunction(String name, Vector<WmExpNode> fcargs, boolean standardOnly) {
        // Built-in functions take precedence. The factory is consulted only when the base table
        // returns null, and the result can still be null.
        WmExpNode fc = super.makeFunction(name, fcargs, standardOnly);
        if (fc == null)
            fc = makeFactoryFunction(name, fcargs);

        return fc;
    }
}
