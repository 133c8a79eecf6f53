package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class wraps the following SQL:
 * 
 *     

declare
    l_line varchar2(255);
    l_done number;
    l_buffer long;
begin
  loop
    exit when length(l_buffer)+255 > :maxbytes OR l_done = 1;
    dbms_output.get_line( l_line, l_done );
    l_buffer := l_buffer || l_line || chr(10);
end loop;

:done := l_done;
:buffer := l_buffer;
end;
 *
 *  This is an Oracle only class. This is because DBMS_OUTPUT is an Oracle package. 
 * 
 * 
 * @see java.lang.Object
 */
public class CallDBMSOutputGetLinesDAO implements DAOInterface, Serializable
{
    // logger
    private static final Logger _logger = LogHelper.getLogger(CallDBMSOutputGetLineDAO.class);
    
    protected String[] _result;
    

    public String[] result()
    {
        return _result;
    } // end method

    public boolean resultCached()
    {
        return _result != null;
    } // end resultCached


    /**
     * Constructs a CallDBMSOutputGetLinesDAO object.
     */
    public CallDBMSOutputGetLinesDAO()
    {
    } // end constructor
    
    
    public void query(Connection connection) {
        _result = execute(connection, WmNullCancelable.singleton());
    } // end method query
    
    
    public void query(Connection connection, WmCancelable cancelable) {
        _result = execute(connection, cancelable);
    } // end method query
    
    
    public static String[] execute(Connection connection) {
        return execute(connection, WmNullCancelable.singleton());
    } // end method execute
    
    
    @SuppressWarnings("unchecked")
    public static String[] execute(Connection connection, WmCancelable cancelable) 
    {
        CallableStatement call = null;
        ArrayList result = new ArrayList();
        
        int status = 1;
        // The bound for :maxbytes. The block stops a chunk before one more line of up to 255
        // characters could pass it. For example, with 31,800 characters gathered, 31,800 + 255 >
        // 32,000 ends the chunk. On the first pass l_buffer is null, so the exit test is not true
        // and reading starts.
        int MAX_BYTES = 32000;        
        try 
        {
            final String sql = 
                "declare " + 
                "    l_line varchar2(255); " +
                "    l_done number; " + 
                "    l_buffer long; " + 
                "begin " + 
                "  loop " + 
                "    exit when length(l_buffer)+255 > :maxbytes OR l_done = 1; " +
                "    dbms_output.get_line( l_line, l_done ); " + 
                "    l_buffer := l_buffer || l_line || chr(10); " +
                "  end loop; " + 
                " :done := l_done; " +
                " :buffer := l_buffer; " +
                "end;";
            
            // The named placeholders are bound by position, in order of appearance: 1 is
            // :maxbytes, 2 is :done and 3 is :buffer.
            call = connection.prepareCall(sql);


            // Read the buffered output in chunks until DBMS_OUTPUT reports it is done.
            call.registerOutParameter(2, Types.INTEGER);
            call.registerOutParameter(3, Types.VARCHAR);
            do
            {
                // Each execution drains lines until the byte bound is reached or get_line reports
                // done. The loop repeats the block until :done comes back as 1.
                call.setInt(1, MAX_BYTES);
                call.executeUpdate();
 
                String line = call.getString(3);
                status = call.getInt(2);
                
                if (line != null)
                {
                    // A chunk holds many lines joined by chr(10). The whole trimmed chunk becomes
                    // one array element, so callers must split it on newlines themselves. Trimming
                    // also drops the empty line appended by the final get_line.
                    line = line.trim();
                    if (line.length() > 0)
                    {
                        result.add(line);
                    } // end if
                    
                } // end if
                
            } while (status != 1);
            
        } 
        catch (SQLException e) 
        {
            _logger.warn("-- DBMS_OUTPUT.GET_LINES failed.");
        }
        finally
        {
            WmSqlUtil.closeStatement(call);
        } // end try .. catch .. finally
        
        
        // Never null. After a failure it holds the chunks read so far, and with no output it is
        // empty.
        return (String[])result.toArray(new String[result.size()]);
    } // end method execute

} // end class CallDBMSOutputGetLinesDAO
