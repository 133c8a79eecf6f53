/*
 * Looks up a numeric field limit through a stored database function. The entity name, field name
 * and limit type are bound as inputs, the float return value is read back, and -1 is returned when
 * the call throws an SQLException. The statement is closed on every outcome, and the inputs and
 * elapsed time are logged at debug level.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.util.WmSqlUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class WmSystemCapacityPlanningHelper
{
    private static final Logger _logger = Logger.getLogger(WmSystemCapacityPlanningHelper.class);

    /**
     * JDBC escape call syntax, where parameter 1 is the function's return value and parameters 2
     * to 4 are its three inputs.
     */
    private static final String _sql = "{ ? = call rg_syscap_util.getFieldLimit( ?, ?, ? ) }";
    
    public static float getFieldLimits(Connection conn, String entityname, String fieldname, String limittype)
    {
        if(_logger.isDebugEnabled())
        {
            _logger.debug("fieldName = "+ fieldname +" entityId = " + entityname + " limitType = " + limittype);
            _logger.debug("Checking for Limits");
        }
        
        CallableStatement cs = null;
        
        float limitValue = 0;
        
        long start = System.currentTimeMillis();
        
        try
        {
            cs = conn.prepareCall(_sql);

            cs.setString(2, entityname);
            cs.setString(3, fieldname);           
            cs.setString(4, limittype);

            // The return slot must be registered as a FLOAT out parameter before execute so index
            // 1 can be read afterwards. If the function returns SQL NULL, getFloat yields 0.
            cs.registerOutParameter(1, Types.FLOAT);
            cs.execute();

            limitValue = cs.getFloat(1);

            if(_logger.isDebugEnabled())
            {
                _logger.debug("limitValue returned = "+ limitValue);
            }
        }
        catch(SQLException sqle)
        {
            _logger.error("An error occurred while retrieving limit ["+ limittype + "] from field " + "[" + entityname + "." + fieldname + "], returning value of [" + -1f + "]", sqle);

            // -1 marks a failed lookup, which sets it apart from the 0 read back for SQL NULL.
            limitValue = -1;
        }
        finally
        {
            // Closing in finally releases the statement on both success and failure. The
            // connection is not closed and stays with the caller.
            WmSqlUtil.close(cs);
        }

        // The measured time covers preparing, executing and closing the statement.
        long dur = System.currentTimeMillis() - start;
        
        if(_logger.isDebugEnabled())
        {
            _logger.debug("getFieldLimits: done  time: " + dur + " ms");
        }
        
        return(limitValue);
    }
}
