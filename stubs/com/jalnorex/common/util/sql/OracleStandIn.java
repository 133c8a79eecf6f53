// Stand-in for the Oracle database (tests only): in-memory H2 in Oracle mode; see the class comment.
package com.jalnorex.common.util.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Oracle database the code runs on: a fresh in-memory H2 database in Oracle mode,
 * set up by oracle_standin.sql beside this class, which adds what the code's Oracle SQL needs and
 * H2 lacks (first, since its NCLOB domain must precede every table), then by the project's schema
 * (sql/common_schema.sql, sql/dictionary_schema.sql). The Java routines below back that script's
 * aliases; the connection rewrites Oracle's (+) outer-join marks, which H2 lacks.
 */
public class OracleStandIn {
    /** The scripts every new stand-in database runs, in order. */
    static final String[] SCRIPTS = {
        "classpath:/com/jalnorex/common/util/sql/oracle_standin.sql",
        "classpath:/sql/common_schema.sql",
        "classpath:/sql/dictionary_schema.sql" };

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
     * A connection to a new stand-in database, auto-commit on; it prepares statements written with
     * Oracle's (+) outer-join marks as LEFT JOINs.
     */
    public static Connection open() throws SQLException {
        return new WmAbstractConnectionWrapper(DriverManager.getConnection(url(), "sa", "")) {
            @Override
            public PreparedStatement prepareStatement(String sql) throws SQLException {
                return getWrappedConnection().prepareStatement(outerJoins(sql));
            }

            @Override
            public void close() throws SQLException {
                getWrappedConnection().close();
            }
        };
    }

    /** runs the statements on the connection, in order (tests fill the stand-in with it). */
    public static void execute(Connection connection, String... statements) throws SQLException {
        java.sql.Statement stmt = connection.createStatement();
        try {
            for (String s : statements) {
                stmt.execute(s);
            }
        } finally {
            stmt.close();
        }
    }

    /**
     * A SELECT whose WHERE marks outer-joined columns with (+), as one with LEFT JOINs: the FROM
     * items no mark names are cross joined, then each marked item is left joined ON its marked
     * conditions once the items those name are joined; the other conditions stay in the WHERE.
     */
    static String outerJoins(String sql) {
        if (sql.indexOf("(+)") < 0) {
            return sql;
        }
        String top = topLevel(sql);
        Matcher from = Pattern.compile("(?i)\\bFROM\\b").matcher(top);
        Matcher where = Pattern.compile("(?i)\\bWHERE\\b").matcher(top);
        from.find();
        where.find(from.end());
        Map<String, String> items = new LinkedHashMap<String, String>();
        for (String item : split(sql, top, from.end(), where.start(), ",")) {
            items.put(item.replaceAll("(?s).*\\s", "").toLowerCase(), item);
        }
        Map<String, List<String>> joins = new LinkedHashMap<String, List<String>>();
        List<String> conditions = new ArrayList<String>();
        Pattern mark = Pattern.compile("(\\w+)\\.\\w+\\s*\\(\\+\\)");
        for (String condition : split(sql, top, where.end(), sql.length(), "(?i)\\s+AND\\s+")) {
            Matcher m = mark.matcher(condition);
            if (!m.find()) {
                conditions.add(condition);
            } else {
                String alias = m.group(1).toLowerCase();
                if (!joins.containsKey(alias)) {
                    joins.put(alias, new ArrayList<String>());
                }
                joins.get(alias).add(condition.replace("(+)", ""));
            }
        }
        StringBuilder out = new StringBuilder(sql.substring(0, from.end()));
        Set<String> joined = new HashSet<String>();
        for (Map.Entry<String, String> item : items.entrySet()) {
            if (!joins.containsKey(item.getKey())) {
                out.append(joined.isEmpty() ? " " : " CROSS JOIN ").append(item.getValue());
                joined.add(item.getKey());
            }
        }
        while (!joins.isEmpty()) {
            String next = null;
            for (Map.Entry<String, List<String>> join : joins.entrySet()) {
                Matcher names = Pattern.compile("\\b([a-z_]\\w*)\\.").matcher(String.join(" ", join.getValue()).toLowerCase());
                boolean ready = true;
                while (names.find()) {
                    ready &= names.group(1).equals(join.getKey()) || joined.contains(names.group(1));
                }
                if (ready) {
                    next = join.getKey();
                    break;
                }
            }
            out.append(" LEFT JOIN ").append(items.get(next)).append(" ON ").append(String.join(" AND ", joins.remove(next)));
            joined.add(next);
        }
        return out.append(" WHERE ").append(conditions.isEmpty() ? "1 = 1" : String.join(" AND ", conditions)).toString();
    }

    /** the SQL with what stands inside parentheses and quotes blanked out, at the same offsets. */
    private static String topLevel(String sql) {
        char[] c = sql.toCharArray();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\'') {
                quoted = !quoted;
            } else if (!quoted && c[i] == '(') {
                depth++;
            } else if (!quoted && c[i] == ')') {
                depth--;
            } else if (quoted || depth > 0) {
                c[i] = '_';
            }
        }
        return new String(c);
    }

    /** the pieces of sql[start, end) between the separators found at the top level. */
    private static List<String> split(String sql, String top, int start, int end, String separator) {
        List<String> pieces = new ArrayList<String>();
        Matcher m = Pattern.compile(separator).matcher(top).region(start, end);
        while (m.find()) {
            pieces.add(sql.substring(start, m.start()).trim());
            start = m.end();
        }
        pieces.add(sql.substring(start, end).trim());
        return pieces;
    }

    /** TO_NUMBER(text): NULL stays NULL; text that is not a number fails the statement. */
    public static BigDecimal toNumber(String value) {
        return value == null ? null : new BigDecimal(value.trim());
    }

    /**
     * rg_syscap_util.getFieldLimit(entity, field, limit type): the limit in rg_syscap_field_limit;
     * with no such row it fails, as the function's SELECT INTO does on Oracle.
     */
    public static BigDecimal getFieldLimit(Connection connection, String entity, String field, String type)
            throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(
            "SELECT limit_value FROM rg_syscap_field_limit WHERE entity_name = ? AND field_name = ? AND limit_type = ?");
        try {
            stmt.setString(1, entity);
            stmt.setString(2, field);
            stmt.setString(3, type);
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("ORA-01403: no data found", "02000", 1403);
            }
            return rs.getBigDecimal(1);
        } finally {
            stmt.close();
        }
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
