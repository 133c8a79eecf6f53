/*
 * Builds the "Prospect" expression dictionary from database tables by supplying the SQL for
 * entities, fields, entity relations and the latest UDC change time, and by turning each field row
 * into a UDC, calculated, stored, table-expression or function field. Function fields and the
 * N-character check on stored string columns use two statements that are prepared on first use,
 * reused afterwards, and closed by clearConnection. Entity keys come from a WmEntityKeyBuilder
 * that getEntityKeysFromDB creates, so relation keys can only be added after that method has run.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.dao.DoesTableHaveColumnDAO;
import com.jalnorex.common.exception.LocalizedRuntimeException;
import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmEntityKeyBuilder;
import com.jalnorex.common.expressions.WmEntityRelation;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmFunctionField;
import com.jalnorex.common.expressions.WmStoredField;
import com.jalnorex.common.expressions.WmTable;
import com.jalnorex.common.expressions.WmTableExpressionField;
import com.jalnorex.common.expressions.WmUDCField;
import com.jalnorex.common.expressions.WmVirtualField;
import com.jalnorex.common.expressions.exception.WmFieldNotFoundException;
import com.jalnorex.common.expressions.exception.WmInvalidDictionaryException;
import com.jalnorex.common.expressions.exception.WmInvalidFieldException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.sql.PreparedStatementWrapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class WmProspectDictionary
extends WmBaseDbDictionary {
    private static final Logger _logger = LogHelper.getLogger(WmProspectDictionary.class);

    //--entity keys
    WmEntityKeyBuilder _keyBuilder = null;

    /**
     * Prepared lazily in getDictFunction, then reused for every function lookup until
     * clearConnection closes it.
     */
    PreparedStatementWrapper _dictFunctionSelect;
    /**
     * Prepared lazily in isColumnNChar and shared by every string-typed stored field; closed in
     * clearConnection.
     */
    PreparedStatementWrapper _columnTypeSelect;

    public WmProspectDictionary(Connection conn) throws WmDictionaryException {

        super(conn);

        initialize();
    }

    public String dictionaryName() {
        return "Prospect";
    }

    public void clearConnection() {
        super.clearConnection();

        WmSqlUtil.closeStatement(_dictFunctionSelect);
        // Nulling the field makes the next lookup prepare a fresh statement instead of reusing a
        // closed one.
        _dictFunctionSelect = null;
        WmSqlUtil.closeStatement(_columnTypeSelect);
        _columnTypeSelect = null;
    }

    //override in derived classes as needed
    /**
     * Add the internal fields to the entity during initialization
     */
    protected void addEntity(WmEntity ent) {
        super.addEntity(ent);
        try {
            // LocalKey is attached to the entity directly, while instance_id and FullKey go
            // through this dictionary's addField.
            ent.addField(new WmVirtualField("LocalKey", ent, AggregationType.lbl));
            this.addField(ent, new WmVirtualField("instance_id", ent, AggregationType.lbl));
            this.addField(ent, new WmVirtualField("FullKey", ent, AggregationType.lbl));
            this.addSpecialFields(ent);
        } catch (WmDictionaryException ex) {
            WmProspectDictionary._logger.error("Failed to add virtual fields to entities.", ex);
            // addEntity declares no checked exceptions, so the dictionary error is logged and
            // rethrown unchecked.
            throw new LocalizedRuntimeException(ex, "dictionary.enterprise.initialize");
        }
    }

    protected String getFieldSql(){
        // Takes the entity name and the field name as parameters, both compared
        // case-insensitively. The outer joins keep fields that have no table. The file-type joins
        // can return several rows for one field, one per file type. Column 5 prefers
        // field_calc_source over udc_calc_source. Column 8 maps is_time_series 'Y' to 1, and
        // use_view is 1 when the table is listed in part_tables.
        return "SELECT df.field_id, df.field_calc, df.field_type, df.field_datatype,\n" +
        "       nvl(df.field_calc_source, df.udc_calc_source),\n" +
        "       df.table_column,\n" +
        "       t.table_name, decode(t.is_time_series, 'Y', 1, 0),\n" +
        "       df.field_aggregator, g.frequency_id,\n" +
        "       nvl2(pt.part_table_id, 1, 0) use_view,\n" +
        "       fctrl.file_type\n" +
        "  FROM wmn_entity e, wmd_dict_field df, wmd_table_group g,\n" +
        "       wmd_dict_table t,\n" +
        "       wm_file_table_map ftm,\n" +
        "       wm_file_control fctrl,\n" +
        "       part_tables pt \n" +
        " WHERE UPPER(e.entity_name) = UPPER(?) \n" +
        "   AND UPPER(df.field_name) = UPPER(?) \n" +
        "   AND df.entity_id = e.entity_id\n" +
        "   AND df.table_id = g.table_id(+)\n" +
        "   AND df.table_id = t.table_id(+)\n" +
        "   AND t.summary_id (+)= 0\n" +
        "   AND df.table_id = ftm.table_id (+)\n" +
        "   AND ftm.file_type_id = fctrl.file_type_id (+)" +
        "   AND pt.table_name (+)= t.table_name";
    }

    ////-- Build a field (UDC, calculated, stored, table expression or function) from the dictionary row
    protected WmField buildWmField(ResultSet rset, WmEntity ent, String fnm) throws SQLException, WmDictionaryException {

        WmField fld = null;

        int id_field = 0;

        int colIdx = 1;

        // The reads below must follow the select-list order of getFieldSql, because colIdx only
        // ever moves forward.
        id_field = rset.getInt(colIdx++);
        boolean isCalc = rset.getInt(colIdx++) == 1;
        String fld_type = rset.getString(colIdx++);
        String fld_dataType = rset.getString(colIdx++);
        String fld_calc = rset.getString(colIdx++);
        String column = rset.getString(colIdx++);
        String tableName = rset.getString(colIdx++);
        boolean isTimeSeries = rset.getInt(colIdx++) == 1;
        String sfagg = rset.getString(colIdx++);
        int frequencyID = rset.getInt(colIdx++);
        // Reads the use_view column, which is 1 when the table is listed in part_tables.
        boolean defined_parent = rset.getInt(colIdx++) == 1;
        //read file type and place result set pointer
        //after last record
        Collection fileTypes = new ArrayList(3);
        // The do-while reads the current row before advancing, and then consumes every remaining
        // row. Only file_type (column 12) is gathered across rows; all other values come from the
        // first row. Nulls from the outer join are skipped. For example, a field mapped to two
        // file types returns two rows and ends with both types in fileTypes.
        do {
            String fileType = rset.getString(colIdx);
            if (!rset.wasNull()) {
                fileTypes.add(fileType);
            }
        }
        while (rset.next());

        // Checks run in a fixed order: type 'U' beats the calc flag, and the calc flag beats types
        // 'C', 'F' and 'S'.
        if (fld_type.equals("U"))
            fld = this.buildWmUDCField(ent, fnm, fld_calc, sfagg);
        else if (isCalc)
            fld = this.buildWmCalcField(ent, fnm, fld_calc, sfagg);
        else if (fld_type.equals("C") || fld_type.equals("F")) {
            if (WmProspectDictionary._logger.isDebugEnabled())
                WmProspectDictionary._logger.debug(" Field: [" + ent.entityName() + "]![" + fnm + "] " + tableName + "." + column);
            // Tables are shared by name across fields, so the first field that names a table fixes
            // its time-series, frequency and parent flags.
            WmTable tbl = this.findTable(tableName);
            if (tbl == null) {
                tbl = new WmTable(tableName, isTimeSeries, frequencyID, defined_parent);
                this.addTable(tbl);
            }
            if (fld_type.equals("C")){
                WmStoredField wmStoredField = new WmStoredField(fnm, ent, AggregationType.make(sfagg), tbl, column, fileTypes, WmExpNodeType.fromString(fld_dataType));
                // Only string-typed stored fields pay for the column-type query.
                if(WmExpNodeType.STRING.equals(wmStoredField.getDataType())) {
                    wmStoredField.setNChar(isColumnNChar(wmStoredField));
                }
                fld = wmStoredField;
            }
            else
                fld = new WmTableExpressionField(fnm, ent, AggregationType.make(sfagg), tbl, column);
        } else if (fld_type.equals("S"))
            fld = this.getDictFunction(id_field, fnm, ent, sfagg);
        else
            throw new WmDictionaryException("dictionary.field.unrecognized_type", ent.entityName(), fnm, fld_type);
        return fld;
    }

    private WmField buildWmCalcField(WmEntity ent, String fld_name, String fld_exp, String aggregator) throws WmInvalidFieldException {
        // An empty or whitespace-only expression is rejected before any field object is built.
        if ((fld_exp == null) || (fld_exp.trim().length() == 0))
            throw new WmInvalidFieldException(ent, fld_name);
        if (WmProspectDictionary._logger.isDebugEnabled())
            WmProspectDictionary._logger.debug("buildWmCalcField: [" + ent.entityName() + "]![" + fld_name + "] " + fld_exp);
        return new WmCalcField(fld_name,
                ent,
                fld_exp,
                AggregationType.make(aggregator));
    }

    private WmField buildWmUDCField(WmEntity ent, String fld_name, String fld_exp, String aggregator) throws WmDictionaryException {
        if ((fld_exp == null) || (fld_exp.trim().length() == 0))
            throw new WmInvalidFieldException(ent, fld_name, "<empty>");
        if (WmProspectDictionary._logger.isDebugEnabled())
            WmProspectDictionary._logger.debug("buildWmUDCField: [" + ent.entityName() + "]![" + fld_name + "] " + fld_exp);
        WmUDCField field =
                new WmUDCField(fld_name,
                        ent,
                        fld_exp,
                        AggregationType.make(aggregator));

        // The first UDC field built loads the last UDC change time once; later UDC fields reuse
        // the cached value.
        if (_lastUDCUpdate == null)
            _lastUDCUpdate = this.getLastUDCUpdateTimeFromDB();
        return field;
    }

    protected WmField getDictFunction(int id, String fld_name, WmEntity ent, String aggregator) throws WmDictionaryException {
        String sqlfunction = null;
        WmFunctionField field = null;
        ResultSet rset = null;
        try {
            if (_dictFunctionSelect == null)
                _dictFunctionSelect = new PreparedStatementWrapper(_connection.prepareStatement(
                "SELECT df.sqlfunction \n" +
                "  FROM wmd_dict_function df \n" +
                " WHERE df.field_id = ? \n" +
                "   AND df.frequency = 'N'"));
            _dictFunctionSelect.setInt(1, id);
            rset = _dictFunctionSelect.executeQuery();
            // Only the first row is used. A missing row leaves field null, which raises
            // WmFieldNotFoundException after the result set is closed.
            if (rset.next()) {

                int colIdx = 1;

                sqlfunction = rset.getString(colIdx++);

                if (WmProspectDictionary._logger.isDebugEnabled())
                    WmProspectDictionary._logger.debug(" Func: [" + ent.entityName() + "]![" + fld_name + "] " + sqlfunction);
                field = new WmFunctionField(fld_name,
                        ent,
                        AggregationType.make(aggregator),
                        sqlfunction);
            }
        } catch (SQLException e) {
            WmProspectDictionary._logger.error("getDictFunction: " + e.getMessage());
            // Logs the query text together with the statement wrapper's string form to help
            // diagnose the failure.
            WmProspectDictionary._logger.error("getDictFunction: " +
                    "SELECT df.sqlfunction \n" +
                    "  FROM wmd_dict_function df \n" +
                    " WHERE df.field_id = ? \n" +
                    "   AND df.frequency = 'N' " +
                    _dictFunctionSelect);
            throw new WmInvalidDictionaryException(e);
        }
        finally {
            WmSqlUtil.closeResultSet(rset);
        }
        if (field == null)
            throw new WmFieldNotFoundException(ent, fld_name);
        return field;
    }

    protected boolean isColumnNChar(WmField field) throws WmInvalidDictionaryException{
        boolean isNChar = false;
        ResultSet rset = null;
        try {

            if (_columnTypeSelect == null)
                _columnTypeSelect = new PreparedStatementWrapper(_connection.prepareStatement(
                        "SELECT data_type \n" +
                        "  FROM user_tab_columns \n" +
                        " WHERE table_name = upper(?) \n" +
                        "   AND column_name = upper(?) "));
            // The table name and column come from the stored field just built. Both are uppercased
            // in SQL to match Oracle's user_tab_columns view, which lists only tables in the
            // connected schema.
            _columnTypeSelect.setString(1, field.tableName());
            _columnTypeSelect.setString(2, field.tableColumn());
            rset = _columnTypeSelect.executeQuery();
            if (rset.next()) {
                String dataType = rset.getString(1);
                // Only NVARCHAR2 and NCLOB count as N-character types. If no row is found, for
                // example when the table lives in another schema, the result stays false.
                isNChar = "NVARCHAR2".equals(dataType) || "NCLOB".equals(dataType);
            }
        } catch (SQLException e) {
            WmProspectDictionary._logger.error("getColumnType: " + e.getMessage());
            WmProspectDictionary._logger.error("getColumnType: " +
                    "SELECT data_type \n" +
                    "  FROM user_tab_columns \n" +
                    " WHERE table_name = upper(?) \n" +
                    "   AND column_name = upper(?)  " +
                    _columnTypeSelect);
            throw new WmInvalidDictionaryException(e);
        }
        finally {
            WmSqlUtil.closeResultSet(rset);
        }
        return isNChar;
    }
////-- Get entities  ---
    protected String getEntitySql() {
        // The seventh column is maptablename when wmn_entity has it, or NULL otherwise, so both
        // queries return the same seven columns.
        if(DoesTableHaveColumnDAO.execute(_connection, "wmn_entity", "maptablename")) {
            return "SELECT e.entity_id, e.entity_name, e.entity_table, \n" +
                "       NULL, e.reportnameheader, c.is_scenario_entity, \n" +
                "       e.maptablename \n" +
                "  FROM wmn_entity e, \n" +
                "       (SELECT entity_id, 1 is_scenario_entity \n" +
                "          FROM wmn_entity_context ec, wmn_context c \n" +
                "         WHERE ec.context_id = c.context_id \n" +
                "           AND c.context_use = 'S') c \n" +
                " WHERE c.entity_id (+)= e.entity_id \n";
        }
        return "SELECT e.entity_id, e.entity_name, e.entity_table, \n" +
        "       NULL, e.reportnameheader, c.is_scenario_entity, \n" +
        "       NULL \n" +
        "  FROM wmn_entity e, \n" +
        "       (SELECT entity_id, 1 is_scenario_entity \n" +
        "          FROM wmn_entity_context ec, wmn_context c \n" +
        "         WHERE ec.context_id = c.context_id \n" +
        "           AND c.context_use = 'S') c \n" +
        " WHERE c.entity_id (+)= e.entity_id \n";
    }


    ///-- get entity relations

    protected String getEntityRelationSql(){
        // Each link in a context with use 'R' yields two rows. For a child B whose parent is A,
        // the first branch gives (A, B, A, 1) and the second gives (B, A, B, 0). UNION removes
        // duplicate rows.
        return "SELECT t.entity_name, f.entity_name, t.entity_name, 1 parent " +
                " FROM wmn_context c, " +
                "       wmn_entity_context ec, " +
                "       wmn_entity f, " +
                "       wmn_entity t " +
                " WHERE c.context_use = 'R' " +
                "   AND ec.context_id = c.context_id " +
                "   AND f.entity_id = ec.entity_id " +
                "   AND t.entity_id = ec.parent_entity_id " +
                " UNION SELECT t.entity_name, f.entity_name, t.entity_name, 0 parent " +
                " FROM wmn_context c, " +
                "       wmn_entity_context ec, " +
                "       wmn_entity f, " +
                "       wmn_entity t " +
                " WHERE c.context_use = 'R' " +
                "   AND ec.context_id = c.context_id " +
                "   AND f.entity_id = ec.parent_entity_id " +
                "   AND t.entity_id = ec.entity_id";
    }


    ///-- entity keys
    protected void getEntityRelationKeysFromDB(WmEntityRelation rel) throws WmDictionaryException {
        // Fails unless getEntityKeysFromDB has already created _keyBuilder.
        this._keyBuilder.addRelationKeys(rel);
    }

    protected void getEntityKeysFromDB() throws WmDictionaryException {
        // A new builder replaces any earlier one, so keys are rebuilt from scratch on each call.
        this._keyBuilder = new WmEntityKeyBuilder();

        // The entity tree is built from the database before keys are added for the entities the
        // dictionary has already loaded.
        this._keyBuilder.buildEntityTree(this._connection);

        this._keyBuilder.addEntityKeys(this.getEntities());
    }

    //--user calc date
    protected String getLastUserCalcUpdateTimeSql(){
        // Returns a single value: the latest change time across UDC definitions.
        return
                "SELECT max(changed) FROM wmd_udc_def";
    }
}
