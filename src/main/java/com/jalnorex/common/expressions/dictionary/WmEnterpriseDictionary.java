/*
 * Builds the "Enterprise" data dictionary by overriding the SQL and builder hooks of
 * WmBaseDbDictionary to read entities, relations, keys and fields from the pe_* catalog tables on
 * the supplied connection. Each field row from getFieldSql goes through buildWmField, which picks
 * one of four builders: UDC calc, reserved calc, time-series calc, or plain stored field. Three
 * prepared statements are created lazily on first use, then reused with new bind values.
 * clearConnection closes them. The validateOnly flag widens the entity and relation queries past
 * defined entities and accepts relation keys whatever their dimension status.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.exception.LocalizedRuntimeException;
import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmEntityRelation;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmStoredField;
import com.jalnorex.common.expressions.WmTable;
import com.jalnorex.common.expressions.WmVirtualField;
import com.jalnorex.common.expressions.exception.WmEntityNotFoundException;
import com.jalnorex.common.expressions.exception.WmInvalidDictionaryException;
import com.jalnorex.common.expressions.exception.WmInvalidFieldException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.sql.PreparedStatementWrapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Encapsulates knowledge about the data dictionary
 */
public class WmEnterpriseDictionary extends WmBaseDbDictionary
{
    private static final Logger _logger = LogHelper.getLogger(WmEnterpriseDictionary.class);
    /**
     * Passed to the WmTable constructor so tables first created by the time-series path are marked
     * time series and those from the stored path are not.
     */
    private static final boolean TIME_SERIES = true;
    private static final boolean NON_TIME_SERIES = false;

    /**
     * Lazily prepared and reused across calls, each rebound before execution. clearConnection
     * closes and nulls them, so the next use prepares again on whatever _connection then holds.
     */
    PreparedStatementWrapper _moduleVersionSelect;
    PreparedStatementWrapper _entityKeySelect;
    PreparedStatementWrapper _entityRelationKeysSelect;

    /**
     * When true, entity and relation SQL drop the is_defined = 'Y' filters and relation keys skip
     * the status check; getEntityKeysFromDB still reads defined entities only.
     */
    boolean _validateOnly = false;

    /**
     * Constructor
     * @param connection A live connection to the Enterprise database
     * @throws WmDictionaryException
     */
    public WmEnterpriseDictionary(Connection connection)
        throws WmDictionaryException
    {
        // Delegates with validateOnly false, so only defined entities and implemented keys are
        // loaded.
        this(connection, false);
    }

    /**
     * Constructor
     * 
     * @param connection A live connection to the Enterprise database
     * @param validateOnly flag to indicate that additional entities, relations, and fields for
     *        all time series fields are available for validation only
     * @throws WmDictionaryException
     */
    public WmEnterpriseDictionary(Connection connection, boolean validateOnly)
        throws WmDictionaryException
    {
        super(connection);
        // Set before initialize() so code reached from it sees the requested mode; anything the
        // superclass constructor reads still sees false, since field initializers run after
        // super().
        _validateOnly = validateOnly;
        initialize();
    }

    /**
     * Close the prepared statements of this dictionary and clear the connection
     */
    @Override
    public void clearConnection()
    {
        // Nulling the statements after closing them is what makes the lazy null checks prepare
        // them again rather than reuse closed statements.
        super.clearConnection();
        WmSqlUtil.closeStatement(_moduleVersionSelect);
        WmSqlUtil.closeStatement(_entityKeySelect);
        WmSqlUtil.closeStatement(_entityRelationKeysSelect);
        _moduleVersionSelect = null;
        _entityKeySelect = null;
        _entityRelationKeysSelect = null;
    }

    /**
     * @return The dictionary name
     */
    @Override
    public String dictionaryName()
    {
        return "Enterprise";
    }

    /**
     * Return the SQL string for field retrieval
     */
    @Override
    protected String getFieldSql()
    {
        // Binds entity name then field name, both matched case-insensitively. The outer joins keep
        // fields with no pe_dimension_field row, whose table columns come back null. The NVL
        // status filter keeps those rows and rows with status 'I', and drops fields whose only
        // dimension rows have another status. Column order must match the sequential reads in
        // buildWmField.
        return "SELECT NVL2(u.udc_source, 1, 0) fieldCalc, \n" +
               "        u.calc_source calcSource, " +
               "       f.field_name tableColumn, " +
               "       t.table_name, NVL2(df.field_id, 0, 1) isTimeSeries, " +
               "       f.aggr entityAggr, e.data_frequency_id frequencyId, f.is_mappable " +
               "  FROM pe_entity e, pe_field f, pe_udc_field u, " +
               "       pe_column_type ct, pe_dimension_field df, pe_table t" +
               " WHERE UPPER(e.entity_name) = UPPER(?) " +
               "   AND UPPER(f.field_name) = UPPER(?) " +
               "   AND f.entity_id = e.entity_id " +
               "   AND ct.column_type_id = f.column_type_id " +
               "   AND df.field_id (+)= f.field_id " +
               "   AND t.table_id (+)= df.table_id " +
               "   AND f.field_id = u.field_id (+) " +
               "   AND NVL(df.status, 'I') = 'I'";
    }

    /**
     * Create a WmField using the field results
     */
    @Override
    protected WmField buildWmField(ResultSet rs, WmEntity entity, String fieldName)
        throws SQLException, WmDictionaryException
    {
        WmField f = null;
        // Columns are read by position with col++, so reordering the SELECT list in getFieldSql
        // requires reordering these eight reads.
        int col = 1;
        boolean isUDC = (rs.getInt(col++) == 1);
        String calcSource = rs.getString(col++);
        String tableColumn = rs.getString(col++);
        String table = rs.getString(col++);
        // The column is NVL2(df.field_id, 0, 1), so 1 means no active
        // pe_dimension_field row matched, and such fields take the time-series path below.
        int isTimeSeries = rs.getInt(col++);
        String aggrStr = rs.getString(col++);
        int frequencyId = rs.getInt(col++);
        // A null or any value other than Y or y counts as not mappable and sends a non-UDC field
        // to the reserved-field path.
        boolean isMappable = "Y".equalsIgnoreCase(rs.getString(col++));
        AggregationType aggregation = AggregationType.make(aggrStr);

        // A UDC source takes precedence over everything: a field with udc_source set and
        // is_mappable 'N' still becomes a UDC calc field. Only non-UDC fields are then split by
        // mappability and the time-series flag.
        if (isUDC)
        {
            f = buildWmUDCField(entity, fieldName, calcSource, aggregation);
        }
        else
        {
            if(!isMappable)
            {
                f = buildReservedField(entity, fieldName, aggregation);
            }
            else if (isTimeSeries == 1)
            {
                f = buildTimeSeriesField(entity, fieldName, aggregation, frequencyId);
            }
            else
            {
                // tableColumn and table come from the single active dimension row joined in
                // getFieldSql.
                f = buildNonTimeSeriesField(entity, fieldName, tableColumn, table, frequencyId,
                                            aggregation);
            }
        }
        return f;
    }

    /**
     * Create and return a calc field for the specified reserved field
     * 
     * @param entity
     * @param fieldName
     * @param aggregation
     * @return
     */
    private WmField buildReservedField(WmEntity entity, String fieldName, AggregationType aggregation)
        throws WmInvalidFieldException
    {
        WmField wmField = null;
        String calcSource = null;

        // NUMDAYS is the one name given a different function; any other reserved field becomes its
        // upper-cased name followed by (), so "Foo" yields "FOO()".
        if("NUMDAYS".equalsIgnoreCase(fieldName))
        {
            calcSource = "DAYSINREPORT()";
        }
        else
        {
            calcSource = fieldName.toUpperCase() + "()";
        }

        _logger.info("Building reserved field: " + entity.entityName() + "." + fieldName + ", calcSource = " + calcSource);
        if((calcSource == null) || (calcSource.trim().length() == 0))
        {
            throw new WmInvalidFieldException(entity, fieldName, "<empty>");
        }
        // The reserved function call becomes the field's calc source, keeping the aggregation read
        // from pe_field.
        wmField = new WmCalcField(fieldName, entity, calcSource, aggregation);

        return wmField;
    }

    /**
     * Custom entity adding: also adds the virtual and special fields of the entity
     * 
     * @param entity The entity to add
     */
    @Override
    protected void addEntity(WmEntity entity)
    {
        // The base registration runs first; the fields below are then attached in a fixed order:
        // LocalKey, instance_id, the special fields, and rg_reap.
        super.addEntity(entity);

        try
        {
            // Add a Local Key
            //
            WmField localKeyField = new WmVirtualField("LocalKey", entity, AggregationType.lbl);
            addField(entity, localKeyField);

            // Add an instance of key
            //
            WmField instanceField = new WmVirtualField("instance_id", entity, AggregationType.lbl);
            addField(entity, instanceField);

            // Add special fields
            //
            addSpecialFields(entity);

            // Add an entity count
            //
            WmField entityCount = new WmCalcField("rg_reap", entity, "1", AggregationType.sum);
            addField(entity, entityCount);

        }
        catch (WmDictionaryException e)
        {
            _logger.error("Failed to add virtual fields to entities.", e);
            throw new LocalizedRuntimeException(e, "dictionary.enterprise.initialize");
        }
    }

    /**
     * Custom entity finding
     */
    @Override
    public WmEntity findEntity(String entityName)
        throws WmDictionaryException
    {
        // lookupEntity yields null for an unknown name. Here that becomes a
        // WmEntityNotFoundException with authority true, so callers never receive null.
        WmEntity e = lookupEntity(entityName);

        boolean authority = true;
        if (e == null)
        {
            throw new WmEntityNotFoundException(entityName, authority);
        }
        return e;
    }
    
    /**
     * Return the SQL string for entity retrieval
     */
    @Override
    protected String getEntitySql()
    {
        // Only entities owning a table of type 'E' are returned, and an entity with several such
        // tables yields several rows. The NULL literals pad the result to seven columns.
        String sql =  "SELECT e.entity_id, e.entity_name, t.table_name, NULL, NULL, NULL, NULL " +
                      "  FROM pe_entity e, pe_table t " +
                      " WHERE t.entity_id = e.entity_id " +
                      "   AND t.table_type = 'E' ";
        
        // In validate mode the is_defined filter is omitted, so undefined entities are loaded as
        // well.
        if (!_validateOnly)
        {
            // when not fetching the entire dictionary only fetch the defined entities
            sql += "   AND e.is_defined = 'Y'";
        }
        return sql;
    }

    /**
     * Return the SQL string for entity relation retrieval
     */
    @Override
    protected String getEntityRelationSql()
    {
        if (_validateOnly)
        {
            // Four UNION branches yield each link in both directions, with parent marking
            // direction. For entity A whose parententity_id points to B, the first branch gives
            // (B, A, B, 1) and the second gives (A, B, A, 0). The last two branches do the same
            // for pe_entity_relation_vw, and UNION removes duplicate rows.
            return "SELECT t.entity_name relation, f.entity_name, t.entity_name, 1 parent \n" +
                    "  FROM pe_entity f, \n" +
                    "       pe_entity t \n" +
                    " WHERE t.entity_id = f.parententity_id \n" +
                    " UNION \n" +
                    "SELECT t.entity_name relation, f.entity_name, t.entity_name, 0 parent \n" +
                    "  FROM pe_entity f, \n" +
                    "       pe_entity t \n" +
                    " WHERE f.entity_id = t.parententity_id \n" +
                    " UNION \n" +
                    "SELECT DISTINCT x.primary_entity_name relation, x.secondary_entity_name entity_name, \n" +
                    "                x.primary_entity_name entity_name, 1 parent \n" +
                    "  FROM pe_entity_relation_vw x \n" +
                    " UNION \n" +
                    "SELECT DISTINCT x.secondary_entity_name relation, x.primary_entity_name entity_name, \n" +
                    "                x.secondary_entity_name entity_name, 0 parent \n" +
                    "  FROM pe_entity_relation_vw x \n";
        }
        else
        {
            // Same four branches as the validate query, but both ends of every link must be
            // defined entities.
            return "SELECT t.entity_name relation, f.entity_name, t.entity_name, 1 parent \n" +
                    "  FROM pe_entity f, \n" +
                    "       pe_entity t \n" +
                    " WHERE t.entity_id = f.parententity_id \n" +
                    "   AND t.is_defined = 'Y' \n" +
                    "   AND f.is_defined = 'Y' \n" +
                    " UNION \n" +
                    "SELECT t.entity_name relation, f.entity_name, t.entity_name, 0 parent \n" +
                    "  FROM pe_entity f, \n" +
                    "       pe_entity t \n" +
                    " WHERE f.entity_id = t.parententity_id \n" +
                    "   AND t.is_defined = 'Y' \n" +
                    "   AND f.is_defined = 'Y' \n" +
                    " UNION \n" +
                    "SELECT DISTINCT x.primary_entity_name relation, x.secondary_entity_name entity_name, \n" +
                    "                x.primary_entity_name entity_name, 1 parent \n" +
                    "  FROM pe_entity_relation_vw x \n" +
                    " WHERE x.primary_entity_defined = 'Y' \n" +
                    "   AND x.secondary_entity_defined = 'Y' \n" +
                    " UNION \n" +
                    "SELECT DISTINCT x.secondary_entity_name relation, x.primary_entity_name entity_name, \n" +
                    "                x.secondary_entity_name entity_name, 0 parent \n" +
                    "  FROM pe_entity_relation_vw x \n" +
                    " WHERE x.primary_entity_defined = 'Y' \n" +
                    "   AND x.secondary_entity_defined = 'Y' \n";
        }
    }

   /**
    * Fill in the relation for a given entity relation. 
    * Keys that are not implemented on both sides are skipped unless validating; if all keys
    * are skipped the relation is removed.
    * 
    * @param eRelation the entity relation to be filled in
    */
    @Override
    protected void getEntityRelationKeysFromDB(WmEntityRelation eRelation) throws WmDictionaryException
    {
        Vector<String> keys = new Vector<>();
        // For a parent relation the to-entity is the one side; otherwise the from-entity is. The
        // one side binds as primary and the many side as secondary in the key query.
        WmEntity one = eRelation.isParent() ? eRelation.toEntity() : eRelation.fromEntity();
        WmEntity many = eRelation.isParent() ? eRelation.fromEntity() : eRelation.toEntity();
        boolean hasKeys = false;

        ResultSet rs = null;
        try
        {
            // Prepared once and reused for every relation until clearConnection discards it.
            if (_entityRelationKeysSelect == null)
            {
                _entityRelationKeysSelect = new PreparedStatementWrapper(_connection.prepareStatement("SELECT er.primary_field_name, pf.status, sf.status \n" +
                        "  FROM pe_entity_relation_vw er, \n" +
                        "       pe_dimension_field    pf, \n" +
                        "       pe_dimension_field    sf \n" +
                        " WHERE upper(er.primary_entity_name) = upper(?) \n" +
                        "   AND upper(er.secondary_entity_name) = upper(?) \n" +
                        "   AND er.primary_field_id = pf.field_id \n" +
                        "   AND er.secondary_field_id = sf.field_id \n"));
            }

            _entityRelationKeysSelect.setString(1, one.entityName());
            _entityRelationKeysSelect.setString(2, many.entityName());

            rs = _entityRelationKeysSelect.executeQuery();
            while (rs.next())
            {
                // Set for every returned row, even one filtered out below, so rows found but all
                // rejected can be told apart from no rows at all.
                hasKeys = true;
                int col = 1;
                String name = rs.getString(col++);
                String firstKeyStatus = rs.getString(col++);
                String secondKeyStatus = rs.getString(col++);
                // Outside validate mode a key counts only when both the primary and the secondary
                // dimension field have status 'I'; a null status fails this test.
                if (_validateOnly || ("I".equals(firstKeyStatus) && "I".equals(secondKeyStatus)))
                {
                    keys.add(name);
                }
            }
        }
        catch (SQLException sqe)
        {
            _logger.error("getEntityRelationKeysFromDB: " + sqe.getMessage());
            _logger.error("getEntityRelationKeysFromDB: SELECT er.primary_field_name, pf.status, sf.status \n" +
                    "  FROM pe_entity_relation_vw er, \n" +
                    "       pe_dimension_field    pf, \n" +
                    "       pe_dimension_field    sf \n" +
                    " WHERE upper(er.primary_entity_name) = upper(?) \n" +
                    "   AND upper(er.secondary_entity_name) = upper(?) \n" +
                    "   AND er.primary_field_id = pf.field_id \n" +
                    "   AND er.secondary_field_id = sf.field_id \n" + " " + _entityRelationKeysSelect);

            throw new WmInvalidDictionaryException(sqe);
        }
        finally
        {
            WmSqlUtil.close(rs);
        }
        // Three outcomes. Accepted keys are added. Rows that were all rejected remove the
        // relation. No rows at all, as for a parent link missing from the view, fall back to the
        // one side's current keys.
        if (keys.isEmpty())
        {
            if (hasKeys)
            {
                // all keys were disabled
                removeEntityRelation(eRelation);
                return;
            }
            keys.addAll(one.getKeys());
        }
        eRelation.addKeys(keys);
    }

    /**
     * Load the keys for each defined entity.
     * Entities with a key field that is not implemented are removed.
     */
    @SuppressWarnings("boxing")
    @Override
    protected void getEntityKeysFromDB() throws WmDictionaryException
    {
        ResultSet rs = null;
        try
        {
            if (_entityKeySelect == null)
            {
                // Ordered by entity and key_ordinal, so addKey receives each entity's keys in
                // ordinal order.
                _entityKeySelect = new PreparedStatementWrapper(_connection.prepareStatement(
                        "  SELECT e.entity_name, f.field_name, df.status \n" + 
                        "    FROM pe_entity e, \n" + 
                        "         pe_field f, \n" + 
                        "         pe_dimension_field df \n" + 
                        "   WHERE f.entity_id = e.entity_id \n" + 
                        "     AND df.field_id = f.field_id \n" + 
                        "     AND df.key_ordinal IS NOT NULL \n" + 
                        "     AND e.is_defined = 'Y' \n" + 
                        "ORDER BY e.entity_name, df.key_ordinal "));
            }

            rs = _entityKeySelect.executeQuery();
            while (rs.next())
            {
                String entityName = rs.getString(1);
                String fieldName = rs.getString(2);
                String status = rs.getString(3);

                // Rows for entities not currently in the dictionary are ignored, including those
                // loaded only in validate mode but absent here.
                WmEntity entity = lookupEntity(entityName); 
                if (entity != null)
                {
                    // Any key row with a status other than 'I', including null, removes the whole
                    // entity. Keys from earlier rows had already been added to it.
                    if (!"I".equals(status))
                    {
                        if (_logger.isDebugEnabled())
                        {
                            _logger.debug("Entity " + entityName + " does not have all key fields " +
                            		"implemented in the data repository. Removing entity.");
                        }
                        removeEntity(entityName);
                    }
                    else 
                    {
                        entity.addKey(fieldName);
                    }
                }
            }
        }
        catch (SQLException sqe)
        {
            _logger.error("getEntityKeysFromDB: " + sqe.getMessage());
            _logger.error("getEntityKeysFromDB: " +
                    "  SELECT e.entity_name, f.field_name, df.status \n" + 
                    "    FROM pe_entity e, \n" + 
                    "         pe_field f, \n" + 
                    "         pe_dimension_field df \n" + 
                    "   WHERE f.entity_id = e.entity_id \n" + 
                    "     AND df.field_id = f.field_id \n" + 
                    "     AND df.key_ordinal IS NOT NULL \n" + 
                    "     AND e.is_defined = 'Y' \n" + 
                    "ORDER BY e.entity_name, df.key_ordinal ");

            throw new WmInvalidDictionaryException(sqe);
        }
        finally
        {
            WmSqlUtil.close(rs);
        }
    }

    /**
     * Return the SQL string for determining the most recent user defined calculation
     */
    @Override
    protected String getLastUserCalcUpdateTimeSql()
    {
        // The latest modification time across all user-defined calculation rows.
        return "SELECT max(modified) FROM pe_udc_field";
    }

    /**
     * Build a UDC field
     * @param entity
     * @param fieldName
     * @param calcSource 
     * @param aggregation 
     * @return
     * @throws WmDictionaryException
     */
    private WmField buildWmUDCField(WmEntity entity, String fieldName, String calcSource, 
                                    AggregationType aggregation)
        throws WmDictionaryException
    {
        WmField f;

        // isUDC comes from udc_source and this text from calc_source, so a UDC row can still carry
        // a null or blank source; it is rejected with "<empty>".
        if ((calcSource == null) || (calcSource.trim().length() == 0))
        {
            throw new WmInvalidFieldException(entity, fieldName, "<empty>");
        }
        
        f = new WmCalcField(fieldName, entity, calcSource, aggregation);
        // Fetched once, the first time any UDC field is built, then kept in the shared base field.
        if (_lastUDCUpdate == null)
        {
            _lastUDCUpdate = getLastUDCUpdateTimeFromDB();
        }
        return f;
    }

    /**
     * Build a WmStored field
     * 
     * @param entity
     * @param fieldName
     * @param tableColumn
     * @param tableName
     * @param frequencyId 
     * @param aggregation 
     * @return
     */
    private WmField buildNonTimeSeriesField(WmEntity entity, String fieldName, String tableColumn, 
                                            String tableName, int frequencyId, 
                                            AggregationType aggregation)
    {
        WmField f;
        // Tables are shared by name. The first creator fixes the time-series flag and frequency,
        // and later fields reuse that table even if their own frequency differs.
        WmTable table = findTable(tableName);
        if (table == null)
        {
            table = new WmTable(tableName, NON_TIME_SERIES, frequencyId);
            addTable(table);
        }
        f = new WmStoredField(fieldName, entity, aggregation, table, tableColumn);
        return f;
    }

    /**
     * Build a WmCalcField since either a stored or calculated expression may be defined.
     * 
     * @param entity
     * @param fieldName
     * @param aggregation 
     * @param frequencyId 
     * @return
     * @throws WmDictionaryException
     */
    private WmField buildTimeSeriesField(WmEntity entity, String fieldName, AggregationType aggregation, int frequencyId)
        throws WmDictionaryException
    {
        ResultSet rs = null;
        try
        {
            // Prepared once and reused for every time-series field until clearConnection discards
            // it.
            if (_moduleVersionSelect == null)
            {
                // Returns each module-version mapping of the field, but excludes mappings linked
                // through pe_stored_field_map to a stored field whose status is not 'I'.
                _moduleVersionSelect = new PreparedStatementWrapper(_connection.prepareStatement("SELECT fm.module_version_id, fm.numerator, fm.denominator, t.table_name \n" +
                        "  FROM pe_mv_field_map fm, \n" +
                        "       pe_table t,  \n" +
                        "       pe_entity e, \n" +
                        "       pe_field f \n" +
                        " WHERE f.entity_id = e.entity_id \n" +
                        "   AND fm.field_id = f.field_id \n" +
                        "   AND t.table_id = fm.table_id \n" +
                        "   AND NOT EXISTS ( SELECT sfm.mv_field_map_id \n" +
                        "                      FROM pe_stored_field_map sfm, \n" +
                        "                           pe_stored_field sf \n" +
                        "                     WHERE fm.mv_field_map_id = sfm.mv_field_map_id \n" +
                        "   AND sfm.stored_field_id = sf.stored_field_id \n" +
                        "                       AND sf.status != 'I' ) \n" +
                        "   AND UPPER(e.entity_name) = UPPER(?) \n" +
                        "   AND UPPER(f.field_name) = UPPER(?) \n"));
            }
            /*
             * Bind parameters
             */
            _moduleVersionSelect.setString(1, entity.entityName());
            _moduleVersionSelect.setString(2, fieldName);
            rs = _moduleVersionSelect.executeQuery();
    
            // Output buffers filled by buildStoredFields: comma-separated numerator and
            // denominator lists, plus fields used on their own.
            StringBuffer numerators = new StringBuffer();
            StringBuffer denominators = new StringBuffer();
            StringBuffer plainFields = new StringBuffer();
            // for each row retrieved create WmStoredField as necessary
            while (rs.next())
            {
                buildStoredFields(rs, entity, fieldName, aggregation, frequencyId, numerators, denominators, plainFields);
            }
    
            String calcSource = buildCalcSource(aggregation, numerators, denominators, plainFields);
            if (_logger.isDebugEnabled())
            {
                _logger.debug("[" + entity.entityName() + "]![" +
                              fieldName + "] " + calcSource);
            }
    
            // A calc field is returned even when no mapping rows exist; buildCalcSource then
            // yields nullInt().
            return new WmCalcField(fieldName, entity, calcSource, aggregation);
        }
        catch (SQLException sqe)
        {
            _logger.error("buildTimeSeriesFields: " + sqe.getMessage());
            _logger.error("buildTimeSeriesFields: " +
                    "SELECT fm.module_version_id, fm.numerator, fm.denominator, t.table_name \n" +
                    "  FROM pe_mv_field_map fm, \n" +
                    "       pe_table t,  \n" +
                    "       pe_entity e, \n" +
                    "       pe_field f \n" +
                    " WHERE f.entity_id = e.entity_id \n" +
                    "   AND fm.field_id = f.field_id \n" +
                    "   AND t.table_id = fm.table_id \n" +
                    "   AND NOT EXISTS ( SELECT sfm.mv_field_map_id \n" +
                    "                      FROM pe_stored_field_map sfm, \n" +
                    "                           pe_stored_field sf \n" +
                    "                     WHERE fm.mv_field_map_id = sfm.mv_field_map_id \n" +
                    "   AND sfm.stored_field_id = sf.stored_field_id \n" +
                    "                       AND sf.status != 'I' ) \n" +
                    "   AND UPPER(e.entity_name) = UPPER(?) \n" +
                    "   AND UPPER(f.field_name) = UPPER(?) \n" + " " + _fieldSelect);

            throw new WmInvalidDictionaryException(sqe);
        }
        finally
        {
            // Only the result set is closed; the prepared statement stays open for the next field.
            WmSqlUtil.closeResultSet(rs);
        }
    }

    /**
     * Build the calculation source for a time series field
     * 
     * @param aggregation the aggregation type for the field
     * @param numerators the list of numerator aliases used for time series calcs
     * @param denominators the list of denominator aliases used for time series calcs
     * @param plainFields the list of plain fields used in the calc source
     * @return the calculation source for a time series field
     */
    private String buildCalcSource(AggregationType aggregation,
            StringBuffer numerators, StringBuffer denominators, StringBuffer plainFields)
    {
        // With coalesce name C, numerators "A,B", denominators "X,Y" and plain fields "P", the
        // result is C(C(A,B)/C(X,Y),P). With only plain fields "P,Q" it is C(P,Q). Numerators and
        // denominators are always appended together, so a non-empty numerator list implies a
        // denominator.
        StringBuffer calcSource = new StringBuffer();        if (numerators.length() > 0 || plainFields.length() > 0)        {            calcSource.append(aggregation.coalesce()).append("(");

            // at least one denominator expression to add
            if (denominators.length() > 0)
            {
                // wrap the numerator and denominator lists in the aggregation's coalesce
                StringBuffer ndiv = new StringBuffer();
                ndiv.append(aggregation.coalesce()).append("(").append(numerators).append(")/");
                ndiv.append(aggregation.coalesce()).append("(").append(denominators).append(")");
                calcSource.append(ndiv);

                if (plainFields.length() > 0)
                {
                    calcSource.append(",").append(plainFields);
                }
            }
            else
            // only plain fields, aggregate them all up
            {
                calcSource.append(plainFields);
            }

            calcSource.append(")");
        }
        // Empty only when the first branch was skipped, meaning no mapping rows contributed
        // anything.
        if (calcSource.length() == 0)
        {
            // no mapped fields: default to a null value
            calcSource.append("nullInt()");
        }
        return calcSource.toString();
    }

    /**
     * Build any WmStoredFields necessary for the specified result set
     * and collect the expressions for the calculation string.
     * 
     * @param rs the mv field map results
     * @param entity the entity we are working with
     * @param fieldName the field name
     * @param aggregation aggregation type.  WmStoredField gets set to same aggregation type
     *         currently.
     * @param numerators output parameter: numerator expressions of the mv field maps having a
     *         denominator, delimited with ,
     * @param denominators output parameter: denominator expressions of the mv field maps,
     *         delimited with ,
     * @param plainFields output parameter: the list of all plain fields used in the calc 
     *         source
     * @param frequencyId 
     * @throws SQLException
     */
    private void buildStoredFields(ResultSet rs, WmEntity entity, String fieldName, AggregationType aggregation,
                                   int frequencyId,
                                   StringBuffer numerators, StringBuffer denominators, StringBuffer plainFields) 
        throws SQLException
    {
        int col = 1;
        int moduleVersionId = rs.getInt(col++);
        String numerator = rs.getString(col++);
        String denominator = rs.getString(col++);
        String tableName = rs.getString(col++);

        // Columns are read by position and must follow the SELECT order of the mapping query in
        // buildTimeSeriesField.
        if (_logger.isDebugEnabled())
        {
            _logger.debug(fieldName + " - mapped to: " + moduleVersionId + ", :" + numerator
                          + ":, :" + denominator + ":, " + tableName);
        }

        WmTable table = findTable(tableName);
        if (table == null)
        {
            // Tables first seen through a time-series mapping are created as time series with the
            // field's frequency.
            table = new WmTable(tableName, TIME_SERIES, frequencyId);
            addTable(table);
        }

        // A row with both parts adds one entry to each ratio list, so the n-th numerator and the
        // n-th denominator come from the same mapping row. Any other row adds its numerator alone
        // to the plain list.
        if (numerator != null && denominator != null)
        {
            if (numerators.length() > 0)
            {
                numerators.append(",");
            }
            numerators.append(numerator);
            if (denominators.length() > 0)
            {
                denominators.append(",");
            }
            denominators.append(denominator);
        }
        else
        {
            if (plainFields.length() > 0)
            {
                plainFields.append(",");
            }
            plainFields.append(numerator);
        }

        // Each mapped column becomes a stored field on the entity, named after the column and
        // bound to this row's table. An existing field of that name is kept, so a column seen
        // again under another table keeps its first binding.
        if (entity.findField(numerator) == null)
        {
            entity.addField(new WmStoredField(numerator, entity, aggregation, table, numerator));
        }
        // A null denominator adds no field, matching rows routed to the plain list.
        if (denominator != null && entity.findField(denominator) == null)
        {
            entity.addField(new WmStoredField(denominator, entity, aggregation, table, denominator));
        }
    }
}
