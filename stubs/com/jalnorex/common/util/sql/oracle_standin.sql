-- Stand-in for what the code's Oracle SQL needs and H2 (MODE=Oracle) lacks, run by OracleStandIn:
-- one-argument TO_NUMBER, the dbms_output and rg_syscap_util packages (schemas of Java aliases),
-- and the catalog views user_tables, user_indexes, user_objects, user_arguments and
-- user_tab_columns over H2's information_schema.
-- A schema other than the current one that holds aliases shows as a PACKAGE.

-- NCLOB apart from CLOB, as Oracle's user_tab_columns tells them (H2 keeps no national types);
-- a domain may take a built-in type's name only before any table or view exists
CREATE DOMAIN nclob AS CLOB;

CREATE ALIAS to_number FOR 'com.jalnorex.common.util.sql.OracleStandIn.toNumber';

CREATE SCHEMA dbms_output;
CREATE ALIAS dbms_output.enable FOR 'com.jalnorex.common.util.sql.OracleStandIn.dbmsOutputEnable';
CREATE ALIAS dbms_output.disable FOR 'com.jalnorex.common.util.sql.OracleStandIn.dbmsOutputDisable';

-- a temporary table with ON COMMIT DELETE ROWS lasts for the transaction, any other for the session
CREATE VIEW user_tables AS
SELECT table_name,
       CASE WHEN table_type LIKE '%TEMPORARY' THEN 'Y' ELSE 'N' END temporary,
       CASE WHEN table_type NOT LIKE '%TEMPORARY' THEN NULL
            WHEN commit_action = 'DELETE' THEN 'SYS$TRANSACTION'
            ELSE 'SYS$SESSION' END duration
  FROM information_schema.tables
 WHERE table_schema = CURRENT_SCHEMA AND table_type <> 'VIEW';

CREATE VIEW user_indexes AS
SELECT index_name, table_name
  FROM information_schema.indexes
 WHERE index_schema = CURRENT_SCHEMA;

CREATE VIEW user_objects AS
SELECT object_name, object_type, status, ORA_HASH(object_type || '.' || object_name) object_id
  FROM (SELECT table_name object_name, 'TABLE' object_type, 'VALID' status
          FROM information_schema.tables
         WHERE table_schema = CURRENT_SCHEMA AND table_type <> 'VIEW'
        UNION
        SELECT table_name, 'VIEW', status
          FROM information_schema.views
         WHERE table_schema = CURRENT_SCHEMA
        UNION
        SELECT index_name, 'INDEX', 'VALID'
          FROM information_schema.indexes
         WHERE index_schema = CURRENT_SCHEMA
        UNION
        SELECT routine_name, routine_type, 'VALID'
          FROM information_schema.routines
         WHERE routine_schema = CURRENT_SCHEMA
        UNION
        SELECT routine_schema, 'PACKAGE', 'VALID'
          FROM information_schema.routines
         WHERE routine_schema NOT IN (CURRENT_SCHEMA, 'INFORMATION_SCHEMA'));

-- overload: the number H2 gives an alias's overloads (NAME_1, NAME_2), NULL when there is one
CREATE VIEW user_arguments AS
SELECT CASE WHEN r.routine_schema = CURRENT_SCHEMA
            THEN ORA_HASH(r.routine_type || '.' || r.routine_name)
            ELSE ORA_HASH('PACKAGE.' || r.routine_schema) END object_id,
       CASE WHEN r.routine_schema <> CURRENT_SCHEMA THEN r.routine_schema END package_name,
       r.routine_name object_name,
       p.parameter_name argument_name,
       p.ordinal_position position,
       CASE WHEN (SELECT count(*) FROM information_schema.routines o
                   WHERE o.routine_schema = r.routine_schema AND o.routine_name = r.routine_name) > 1
            THEN SUBSTRING(r.specific_name, LENGTH(r.routine_name) + 2) END overload
  FROM information_schema.routines r
  JOIN information_schema.parameters p
    ON p.specific_schema = r.specific_schema AND p.specific_name = r.specific_name
 WHERE r.routine_schema <> 'INFORMATION_SCHEMA';

CREATE VIEW user_tab_columns AS
SELECT table_name, column_name, COALESCE(domain_name, data_type) data_type
  FROM information_schema.columns
 WHERE table_schema = CURRENT_SCHEMA;

-- the rg_syscap_util package's getFieldLimit reads its limits from this table
CREATE TABLE rg_syscap_field_limit (
    entity_name VARCHAR2(100),
    field_name  VARCHAR2(100),
    limit_type  VARCHAR2(100),
    limit_value NUMBER
);

CREATE SCHEMA rg_syscap_util;
CREATE ALIAS rg_syscap_util.getFieldLimit FOR 'com.jalnorex.common.util.sql.OracleStandIn.getFieldLimit';
