package com.jalnorex.common.util.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stand-in for the Oracle database the code runs on: a fresh in-memory H2 database in Oracle mode,
 * set up by the project's schema (sql/common_schema.sql) and by oracle_standin.sql beside this
 * class, which adds what the code's Oracle SQL needs and H2 lacks. The Java routines below back
 * that script's aliases.
 */
public class OracleStandIn {
    /** The scripts every new stand-in database runs, in order. */
    static final String[] SCRIPTS = {
        "classpath:/sql/common_schema.sql",
        "classpath:/com/jalnorex/common/util/sql/oracle_standin.sql" };

    private static int _count = 0;

    /**
     * The URL of a new, empty stand-in database; the first connection to it runs the scripts.
     */
    public static synchronized String url() {
        StringBuffer url = new StringBuffer("jdbc:h2:mem:oracle" + (++_count) + ";MODE=Oracle;NON_KEYWORDS=VALUE;INIT=");
        for (int i = 0; i < SCRIPTS.length; i++) {
            url.append(i == 0 ? "" : "\\;").append("RUNSCRIPT FROM '").append(SCRIPTS[i]).append("'");
        }
        return url.toString();
    }

    /**
     * A connection to a new stand-in database, auto-commit on.
     */
    public static Connection open() throws SQLException {
        return DriverManager.getConnection(url(), "sa", "");
    }

    /** TO_NUMBER(text): NULL stays NULL; text that is not a number fails the statement. */
    public static BigDecimal toNumber(String value) {
        return value == null ? null : new BigDecimal(value.trim());
    }

    /** dbms_output.enable(size): the session's buffer size, kept in @dbms_output_size. */
    public static void dbmsOutputEnable(Connection connection, long size) throws SQLException {
        setBufferSize(connection, Long.valueOf(size));
    }

    /** dbms_output.disable(): the session has no buffer. */
    public static void dbmsOutputDisable(Connection connection) throws SQLException {
        setBufferSize(connection, null);
    }

    private static void setBufferSize(Connection connection, Long size) throws SQLException {
        PreparedStatement stmt = connection.prepareStatement("SET @dbms_output_size = ?");
        try {
            stmt.setObject(1, size);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }
}
