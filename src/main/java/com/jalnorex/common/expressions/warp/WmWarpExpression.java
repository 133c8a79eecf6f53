/*
 * Builds warped expressions for a focal entity. A field name on some entity is wrapped in an
 * aggregation over the relation path from the focal entity. The wrapped text is parsed against the
 * focal entity by a factory bound to the dictionary, then warped with an aggregation function node
 * and optimized. The public create methods resolve entity and field names, map aggregation type
 * names to aggregation strings and function nodes, and feed the internal warp methods. Subclasses
 * can override focalExpression and focalUDCExpression to parse against another entity.
 */
package com.jalnorex.common.expressions.warp;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpression;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.basic.WmExpIntAttr;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.basic.WmExpNullAttrNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpAggregationFactory;
import com.jalnorex.common.expressions.function.aggregation.WmExpMaxFunctionNode;
import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

public class WmWarpExpression {

  /**
   * The logger is keyed on the runtime class, so subclasses log under their own name.
   */
  protected Logger _logger  = LogHelper.getLogger(getClass());

  protected WmEntity _focal;
  protected WmExpDictionary _dictionary;
  protected WmExpFactory _factory;


  public WmWarpExpression(WmExpDictionary dict, WmEntity focal) {
    _focal = focal;
    _dictionary = dict;
    // One factory bound to the dictionary serves every parse this instance makes.
    _factory = new WmExpFactory(_dictionary);
  }

  public WmEntity getFocalEntity() {
    return _focal;
  }

  public WmExpDictionary getDictionary() {
    return _dictionary;
  }

  /**
   * Null type gives null. time selects the time aggregation name, otherwise the element one.
   */
  public String aggregationString(AggregationType type, boolean time) {
    String s = null;
    if (type != null) {
            s = time ? type.time() : type.element();
    }
    return s;
  }

  public WmExpNode aggregationFunctionNode(String aggregation) {
    // The string usually comes from aggregationString, so it may be null when no aggregation type
    // was given.
    return WmExpAggregationFactory.make(aggregation);
  }

  public WmExpression doWarp(WmExpression expression, WmExpNode using, WmExpNode offset, WmProtectInfo protectInfo ) throws Exception {

    if (offset == null) {
      // Without an explicit offset, the warp uses the integer literal 1.
      offset = new WmExpLiteralAttrNode(new WmExpIntAttr(1));
    }

    _logger.info(" WARPING: " + expression.asString());
    // `using` must be non-null, since its string form is logged before the warp.
    _logger.info("   USING: " + using.expressionString());

    // The warp is applied to the given expression object, and that same object is returned.
    expression.warp(using, offset, _dictionary, protectInfo );

    _logger.info("    WARP: " + expression.asString());


    return expression;
  }

  public WmExpression doWarp(WmExpression expression, WmExpNode using, WmProtectInfo protectInfo ) throws Exception {
    return doWarp(expression,using,null, protectInfo);
  }


  public String wrapExpression(String expression, String pathToEntity, String singleAggregation) {
    // A null or empty path means the field sits on the focal entity, so it is returned unwrapped.
    if  ((pathToEntity == null) || (pathToEntity.length() <= 0)) {
      return expression;
    } else {
      if (singleAggregation == null) singleAggregation = "AGGR";
      // Example: ("amt", "A.B", null) gives "AGGR(A.B, amt)"; with "sum" it gives "sum(A.B, amt)".
      return singleAggregation + "(" + pathToEntity + ", " + expression + ")";
    }
  }

  public String wrapExpression(String expression, String pathToEntity ) {
    return wrapExpression (expression, pathToEntity, null);
  }


  public String wrapFieldExpression(WmEntity entity, String field, String aggregation) throws Exception {
    WmEntityRelationTracker tracker = new WmEntityRelationTracker(_focal,entity);
    String pathToEntity = "\"error\"";

    // Example: when the entity is the focal entity, the relation is empty and wrapExpression
    // returns the field name as is.
    String relation = tracker.getRelationString();
    if (tracker.isSimple() || tracker.isOneToMany()) {
      pathToEntity = relation;
      return wrapExpression(field,pathToEntity,aggregation);
    } else {
            // This branch gives the dotted path joined directly to the field, with no aggregation
            // wrapper.
            return relation + "." + field;
    }
  }

  protected WmExpression focalExpression(String expression) throws Exception {
        return _factory.make(_focal, expression,false);
    }

  protected WmExpression focalUDCExpression(String expression) throws Exception {
    return _factory.make(_focal, expression, true);
  }

  public WmExpression entityExpression(WmExpression expression, WmEntity entity, WmExpNode using, AggregationType groupType) throws Exception {
        WmExpression focal = expression;
        WmExpNode warpnode = using;

        // With no warp node supplied, max is used only when the entity is the focal entity or
        // _focal.isAncestor(entity) holds.
        if (warpnode == null) {
            WmEntity e = entity;
            if ((_focal == e) || (_focal.isAncestor(e))) warpnode = new WmExpMaxFunctionNode();
        }
        if (warpnode != null) {
            // Only the group aggregation type is set; the protect flags keep their default false.
            WmProtectInfo protectInfo = new WmProtectInfo();
            protectInfo.setCalcAggrType(groupType);
            this.doWarp(focal, warpnode, protectInfo);
        } else {
            // With no warp node, the parsed expression is dropped and replaced by a NULL
            // expression on the entity.
            focal = new WmExpression("NULL",entity, new WmExpNullAttrNode());
        }
        return focal;
    }


    protected WmExpression internalWarpExpression(WmEntity entity, String field, String aggregation, WmExpNode using, AggregationType groupType) throws Exception {
        _logger.info("ORIGINAL [" + entity.entityName() + "] : " + field);

        // The order matters: the field must be wrapped as text before parsing, and the warp needs
        // the parsed expression.
        field = wrapFieldExpression (entity, field, aggregation);
        _logger.debug(" WRAPPED: " + field);

        WmExpression warpFocal = focalExpression(field);
        warpFocal = entityExpression(warpFocal, entity, using, groupType);
        // Optimization runs on the warped expression, which is then logged and returned.
        warpFocal.optimize();
        _logger.info("OPTIMIZE: " + warpFocal.asString());
        return warpFocal;
    }

  protected WmExpression internalWarpUDCExpression(WmEntity entity, String field, String aggregation,
                                                   WmExpNode using, AggregationType groupType) throws Exception {
    _logger.info("ORIGINAL [" + entity.entityName() + "] : " + field);

    // Identical to internalWarpExpression except that parsing goes through focalUDCExpression.
    field = wrapFieldExpression (entity, field, aggregation);
    _logger.debug(" WRAPPED: " + field);

    WmExpression warpFocal = focalUDCExpression(field);
    warpFocal = entityExpression(warpFocal, entity, using, groupType);
    warpFocal.optimize();
    _logger.info("OPTIMIZE: " + warpFocal.asString());
    return warpFocal;
  }

  public WmExpression createWarpedExpression(WmEntity entityFocus, String field, String aggregationElement, String aggregationGroup) throws Exception {
        // The group name gives the AggregationType. Its element name selects the warp function
        // node, and the type itself goes into the protect info; aggregationElement only wraps the
        // field text.
        AggregationType aggrGroupType = AggregationType.makeByName(aggregationGroup);
        return internalWarpExpression(entityFocus, field, aggregationElement, this.aggregationFunctionNode(aggregationString(aggrGroupType, false)), aggrGroupType);
    }

    public WmExpression createWarpedExpression(String entityName, String field, String aggregationElement, String aggregationGroup) throws Exception {
        WmEntity focus = this._dictionary.findEntity(entityName);
        return createWarpedExpression(focus, field, aggregationElement, aggregationGroup);
    }

    public WmExpression createWarpedExpression(String entityName, String field, String aggrObject) throws Exception {
        // A null element aggregation makes wrapExpression fall back to "AGGR".
        return createWarpedExpression(entityName, field, null, aggrObject);
    }

    public WmExpression createWarpedExpression(WmEntity focus, String field, String aggrObject) throws Exception {
        return createWarpedExpression(focus, field, null, aggrObject);
    }

  public WmExpression createWarpedUDCExpression(WmEntity entityFocus, String field, String aggregationElement, String aggregationGroup) throws Exception {
    AggregationType aggrGroupType = AggregationType.makeByName(aggregationGroup);
    return internalWarpUDCExpression(entityFocus, field, aggregationElement, this.aggregationFunctionNode(aggregationString(aggrGroupType, false)), aggrGroupType);
  }

  public WmExpression createWarpedUDCExpression(String entityName, String field, String aggregationElement, String aggregationGroup) throws Exception {
    WmEntity focus = this._dictionary.findEntity(entityName);
    return createWarpedUDCExpression(focus, field, aggregationElement, aggregationGroup);
  }

  public WmExpression createWarpedUDCExpression(String entityName, String field, String aggrObject) throws Exception {
    return createWarpedUDCExpression(entityName, field, null, aggrObject);
  }

  public WmExpression createWarpedUDCExpression(WmEntity focus, String field, String aggrObject) throws Exception {
    return createWarpedUDCExpression(focus, field, null, aggrObject);
  }

  public WmExpression createWarpedField(WmField field, boolean time) throws Exception {
        WmEntity entity = field.entity();
        // The type the field emits picks the wrapper around the field text, and the field's own
        // aggregation type picks the warp node. `time` selects the time or element name for both.
        String aggregation = this.aggregationString(field.emitsAggrType(), time);

        AggregationType groupType = field.aggregationType();
        WmExpNode function = this.aggregationFunctionNode(aggregationString(groupType, time));

        return internalWarpExpression(entity, field.fieldName(), aggregation, function, groupType);
  }

    public WmExpression createWarpedField(WmEntity entityFocus, String field, boolean time) throws Exception {
        // The field is resolved on the entity through the dictionary; lookup errors propagate.
        WmField fld = this._dictionary.findField(entityFocus, field);
        return createWarpedField(fld, time);
    }

    public WmExpression createWarpedField(String entityName, String field, boolean time) throws Exception {
        WmEntity e = this._dictionary.findEntity(entityName);
        return createWarpedField(e, field, time);
    }
}
