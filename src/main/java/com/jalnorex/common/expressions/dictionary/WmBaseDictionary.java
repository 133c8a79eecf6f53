package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmEntityRelation;
import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmTable;
import com.jalnorex.common.expressions.WmUDCField;
import com.jalnorex.common.expressions.WmVirtualTimeField;
import com.jalnorex.common.expressions.basic.WmExpNullAttrNode;
import com.jalnorex.common.expressions.exception.WmEntityNotFoundException;
import com.jalnorex.common.expressions.exception.WmFieldNotFoundException;
import com.jalnorex.common.expressions.exception.WmInvalidCalcException;
import com.jalnorex.common.expressions.exception.WmRecursiveCalcException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.sql.WmUnclosableConnection;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The class WmBaseDictionary and its subclasses process calculated fields and attributes.
 * 
 * WmExpDictionary is the interface, and 
 * WmBaseDictionary is the base class for the concrete dictionaries.
 *
 */
public abstract class WmBaseDictionary extends DictionaryStats implements WmExpDictionary {
	private static final Logger _logger  = LogHelper.getLogger(WmBaseDictionary.class);
    private final int _HASHSIZE = 32;
    /**
     * Keyed by upper-cased name, so entity lookup ignores case; _entityIds indexes the same
     * entities by id.
     */
    private Map<String, WmEntity> _entities = new HashMap<String, WmEntity>(_HASHSIZE);
    private Map<String, WmTable> _tables = new HashMap<String, WmTable>(_HASHSIZE);
    private Map<Integer, WmEntity> _entityIds = new HashMap<Integer, WmEntity>(_HASHSIZE);
    /**
     * Each relation maps to itself, so a new relation that equals a stored one retrieves the
     * stored instance with its details, as findRelatedEntity does.
     */
    private Map<WmEntityRelation, WmEntityRelation> _entityRelations = new HashMap<WmEntityRelation, WmEntityRelation>(_HASHSIZE);
    private Map<WmCalcField, WmExpNode> _calculations = Collections.synchronizedMap(new HashMap<WmCalcField, WmExpNode>());
    /**
     * Calc fields whose source the calling thread is parsing right now; findField throws
     * WmRecursiveCalcException when asked for one of them. Each thread has its own set, so a calc
     * another thread is parsing is not taken for a recursion.
     */
    private ThreadLocal<Set<WmField>> _context = ThreadLocal.withInitial(HashSet::new);
    private WmExpFactory _factory = null;
    protected WmEntity _superEntity;
    protected Date _lastUDCUpdate;	// time of last change to a user defined calc field

    public WmBaseDictionary() {
        _factory = new WmExpFactory(this);
        // Id 0 belongs to the super entity, which is registered before any entity a subclass adds.
        _superEntity = new WmEntity(SuperEntityName, 0);
        _entities.put(_superEntity.entityName().toUpperCase(), _superEntity);
        _entityIds.put(new Integer(_superEntity.entityId()), _superEntity);
    }

	/**
	 * Returns the dictionary name
	 */
	public String dictionaryName() {
		return getClass().getName();
	}

    // methods left for subclasses to implement
    protected abstract WmField getFieldFromDB(WmEntity entity, String name) throws WmDictionaryException;
    protected abstract Date getLastUDCUpdateTimeFromDB() throws WmDictionaryException;

    // filled in by the subclass during initialization
    protected void addEntity(WmEntity entity) {
        _entities.put(entity.entityName().toUpperCase(), entity);
        _entityIds.put(new Integer(entity.entityId()), entity);

        // Every entity is also reachable from the super entity through a relation named after it.
        WmEntityRelation relation = new WmEntityRelation(_superEntity, entity.entityName());
        relation.setDetails(entity, false);
        addEntityRelation(relation);
    }

    protected void removeEntity(String entityName) {
        WmEntity entity = _entities.remove(entityName.toUpperCase());
        if (entity != null)
            _entityIds.remove(new Integer(entity.entityId()));
    }

    protected Collection<WmEntity> getEntities() {
        return _entities.values();
    }

    protected void addTable(WmTable table) {
        _tables.put(table.tableName(), table);
    }

    protected void addEntityRelation(WmEntityRelation rel) {
        // A relation is registered both on its source entity and in this dictionary.
        rel.fromEntity().addRelation(rel);
        _entityRelations.put(rel, rel);
    }

    protected WmEntityRelation getEntityRelation(WmEntityRelation rel) {
        return _entityRelations.get(rel);
    }

    protected void removeEntityRelation(WmEntityRelation rel) {
        _entityRelations.remove(rel);
    }

    public void addSpecialFields(WmEntity entity) throws WmDictionaryException {
        // virtual time fields aggregating "value" by sum and by average
        addField(entity, new WmVirtualTimeField(
            "wm$sumvalue", entity, AggregationType.sum, "value"));
        addField(entity, new WmVirtualTimeField(
            "wm$avgvalue", entity, AggregationType.avg, "value"));
    }
    
    /**
     * Adds the field to its entity before parsing any calc source, so a calc that names itself,
     * directly or through other calcs, is found on the entity and rejected through _context
     * instead of being loaded again from the database.
     */
    protected void addField(WmEntity entity, WmField field)
        throws WmDictionaryException {
        entity.addField(field);
        
        if (field instanceof WmCalcField) {
            WmCalcField calc = (WmCalcField) field;

            // Locks per field and parses only while the expression is still null, so each calc
            // field is parsed at most once.
            synchronized (calc) {
                if (calc.getExpression() == null) {
                    WmExpNode expr = new WmExpNullAttrNode();
                    boolean added = false;

                    try {
                        _context.get().add(calc);
                        added = true;
                        expr = processCalc(calc.entity(), calc.getSource());
                        _calculations.put(calc, expr);
                    } finally {
                        // Runs even when parsing fails, leaving the null-attribute node as the
                        // expression, so the field is not parsed again on a later add; only a
                        // successful parse is recorded in _calculations.
                        calc.setExpression(expr);

                        // Removes only what this call put into _context, so a failed add leaves an
                        // outer calc's marker in place.
                        if (added) {
                            _context.get().remove(calc);
                        }
                    }

                }
            }
        }
    }

    /**
     * For methods below where a field name or entity name is passed in they should be passed in as unquoted strings.
     * 
     * @param entityName
     * @return WmEntity associated with Entityname in this dictionary
     * @throws WmDictionaryException
     */
    
    
    public WmEntity findEntity(String entityName) throws WmDictionaryException {
    	if(entityName == SuperEntityName) 
            return _superEntity; //The case where we want access to the raw table and not the views
        WmEntity entity = lookupEntity(entityName);
        if (entity == null) {
            throw new WmEntityNotFoundException(entityName);
        } 
        return entity;
    }
    
    public WmEntity findEntityUnchecked(String entityName) {
    	if(entityName == SuperEntityName) 
            return _superEntity; //The case where we want access to the raw table and not the views

    	return lookupEntity(entityName);
    }
    
    public WmEntity lookupEntity(String entityName) {
        return _entities.get(entityName.toUpperCase());
    }

    public WmEntity entityFromId(int entityId) throws WmDictionaryException {
        return _entityIds.get(new Integer(entityId));
    }
    
    /**
     * Lookup order is entity cache, then database; the recursion check applies only to a field
     * already on the entity, never to one just loaded. A stale user calc is treated as absent and
     * reloaded.
     */
    public WmField findField(WmEntity entity, String fieldname) throws WmDictionaryException {
    	long startTime = System.currentTimeMillis();
        WmField field = null;
        field = entity.findField(fieldname);

        // If we have a UDC field, drop it if the
        // database has been modified since we last seen it.
        if (field instanceof WmUDCField) {
            // When _lastUDCUpdate is set, each cache hit on a user calc costs a database query for
            // the last update time.
            if (!userCalcsAreFresh()) {
                field = null;
            }
        }

        if (field == null) {
        	long dbStartTime = System.currentTimeMillis();
            if ((field = getFieldFromDB(entity, fieldname)) != null) {
            	addDBFieldAccess(dbStartTime);
                addField(entity, field);
            }
        } else if (_context.get().contains(field)) {
            throw new WmRecursiveCalcException(entity.entityName(), fieldname);
        } 
        if (field == null) {
            throw new WmFieldNotFoundException(entity, fieldname);
        } 
        addFieldAccess(startTime);
        return field;
    }

    public WmField findField(String entityname, String fieldname) throws WmDictionaryException {
        WmEntity entity = findEntity(entityname);
    	return findField(entity, fieldname);
    }
    
    /**
     * Same lookup as findField, but it returns null instead of throwing, turns database errors
     * into null and skips the recursion check.
     */
    public WmField findFieldUnchecked(WmEntity entity, String fieldname) {
    	WmField field = null;
    	long startTime = System.currentTimeMillis();
        field = entity.findField(fieldname);

        // If we have a UDC field, drop it if the
        // database has been modified since we last seen it.
        if (field instanceof WmUDCField) {
            if (!userCalcsAreFresh()) {
                field = null;
            }
        }

        if (field == null) {
        	long dbStartTime = System.currentTimeMillis();
            try {
				if ((field = getFieldFromDB(entity, fieldname)) != null) {
					addDBFieldAccess(dbStartTime);
					addField(entity, field);
				}
			} catch (WmDictionaryException e) {
				field = null;
			}
        }
        addFieldAccess(startTime);
        return field;
    }
    
    /**
     * Throws only when the entity name is unknown; a missing field still gives null.
     */
    public WmField findFieldUnchecked(String entityname, String fieldname) throws WmDictionaryException {
        WmEntity entity = findEntity(entityname);
    	return findFieldUnchecked(entity, fieldname);
    }


	protected WmExpNode processCalc(WmEntity entity, String expression) throws WmDictionaryException {
		_logger.debug("Parsing: " + expression);
		try {
			// Any parse failure comes back as WmInvalidCalcException, carrying the entity and the
			// source text.
			return _factory.process(entity, expression, false);
		}
        catch (Exception e) {
			throw new WmInvalidCalcException(e, entity, expression);
        }
    }
    
    public WmTable findTable(String table) {
    	// Table names are matched exactly; unlike entity names, they are not upper-cased.
    	return _tables.get(table);
    }

    // returns a 'B' entity reference from an 'A' entity
    // does not perform any checking for allowable relation
    public WmEntity findRelatedEntity(WmEntity entity, String bentity) throws WmDictionaryException {
        WmEntity related = null;
        WmEntityRelation relation = new WmEntityRelation(entity, bentity);
        relation = _entityRelations.get(relation);
        if (relation != null) {
            related = relation.toEntity();
        } 
        return related;
    }

    /**
     * Checks to see if this dictionary is up to date with respect to
     * changes to the user calc fields.  Returns true if it is, false
     * if it is not.  Returns false if the check fails.
     */
    public boolean userCalcsAreFresh() {
        // With no recorded update time the cache counts as fresh and no query is made. A null
        // database time also counts as fresh; a failed query counts as stale, which sends callers
        // back to the database.
        boolean result = true;

        if (_lastUDCUpdate != null) {
            try {
                Date dbUpdateTime = getLastUDCUpdateTimeFromDB();
                if (dbUpdateTime != null && dbUpdateTime.after(_lastUDCUpdate)) {
                    result = false;
                } 
            } catch (WmDictionaryException e) {
                _logger.warn(e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns a connection to the database from which you can make Statements.
     * @return a UnclosableConnection
     */
    public abstract WmUnclosableConnection getUnclosableConnection();


}
