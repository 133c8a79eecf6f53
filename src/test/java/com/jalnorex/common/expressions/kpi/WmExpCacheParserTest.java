/*
 * Exercises the cache parser, which turns analyzed expressions over entity A into cache
 * expressions with marked names. It also pushes time and entity aggregations onto those
 * expressions, resolves marked names back to fields and parses calc sources. The fixture
 * dictionary holds entities A and B, and the constructor adds the KPI fields before any test runs.
 * The parser is built for entity A with the vendor name "V". JUnit makes a new instance for each
 * test, so fields, parser settings and the cached calc parse start fresh every time.
 */
package com.jalnorex.common.expressions.kpi;

import static org.junit.Assert.*;

import com.jalnorex.common.exception.LocalizedRuntimeException;
import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmGroupField;
import com.jalnorex.common.expressions.WmStoredField;
import com.jalnorex.common.expressions.dictionary.MockDictionary;
import com.jalnorex.common.expressions.function.aggregation.WmEntityAggregationFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmTimeAggregationFunctionNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * KPI cache expressions over entities A > B. The dictionary stores only short names (x, y, &c);
 * the test adds a KPI group with a calc for vendor 7, KPIs on A and B, one under the vendor
 * name "V", and a counter peak that aggregates by max.
 */
public class WmExpCacheParserTest {

    /**
     * Names longer than two characters are never looked up in the mock dictionary, so KPI names
     * resolve only to the fields added in the constructor, while short names such as x and y come
     * from the mock.
     */
    private final MockDictionary _dictionary = new MockDictionary(new String[] { "A", "B" }) {
        public WmField getFieldFromDB(WmEntity entity, String name) throws WmDictionaryException {
            return name.length() > 2 ? null : super.getFieldFromDB(entity, name);
        }
    };
    private final WmEntity _a = _dictionary.findEntityUnchecked("A");
    /**
     * This calc KPI aggregates by max, and later tests expect it behind the marker "{^kpi}" and as
     * the cached parse of "x + y".
     */
    private final WmCalcField _kpi = new WmCalcField("kpi", _a, "x + y", AggregationType.max);
    private final WmExpCacheParser _parser = new WmExpCacheParser(_dictionary, _a, new KPIParsedName("V", null));

    public WmExpCacheParserTest() {
        Map<Integer, WmCalcField> calcs = new HashMap<Integer, WmCalcField>();
        // This is the group's calc for vendor 7; the tests expect it to be chosen only once the
        // parser's current vendor is set to 7.
        calcs.put(7, new WmCalcField("grp_7", _a, "x * 2", AggregationType.sum, 7));
        _a.addField(new WmGroupField("grp", _a, AggregationType.sum, calcs));
        _a.addField(_kpi);
        // The field is stored under its vendor-prefixed name, and the first test expects the bare
        // name vkpi to reach it through the parser's vendor "V".
        _a.addField(new WmCalcField("V.vkpi", _a, "x", AggregationType.sum));
        _a.addField(new WmStoredField("peak", _a, AggregationType.max, null, "COL_PEAK"));
        WmEntity b = _dictionary.findEntityUnchecked("B");
        b.addField(new WmCalcField("bkpi", b, "x", AggregationType.sum));
    }

    private WmExpNode analyze(String expression) throws Exception {
        // The factory parses for entity A, then the parser's analyze pass marks the KPI and group
        // names that printParsedExpression shows.
        return new WmExpFactory(_dictionary).parse(_a, expression, false).analyze(_parser);
    }

    private static WmTimeAggregationFunctionNode tavg() {
        return new WmTimeAggregationFunctionNode("tavg", "avg");
    }

    @Test
    public void printsAnalyzedExpressionAsCacheExpression() throws Exception {
        WmExpNode tree = analyze("grp + kpi * {&c} - B.bkpi + vkpi");
        // A group prints as "{*name}" and a calc KPI as "{^name}", while a marker written in the
        // source stays as written. The KPI reached through B is marked with an asterisk and
        // wrapped in max over B.
        assertEquals("(({*grp} + ({^kpi} * {&c})) - (max(B, {*bkpi}))) + {^V.vkpi}", tree.printParsedExpression(_parser));
        _parser.setCurrentVendor(7);
        // With vendor 7 set, grp becomes its vendor calc grp_7, and a plain short name such as x
        // prints unmarked.
        assertEquals("{^grp_7} + x", analyze("grp + x").printParsedExpression(_parser));
    }

    @Test
    public void timeAggregationNestsInsideEntityAggregation() throws Exception {
        // a counter takes its own time aggregation unless the parser overrides it; dav adds none
        WmExpNode timed = analyze("peak").pushTimeAggregator(_parser, tavg());
        // The entity aggregation wraps the time aggregation, and tmax comes from peak's own max
        // aggregation rather than from the avg that was pushed.
        WmExpNode nested = timed.pushEntityAggregator(_parser, new WmEntityAggregationFunctionNode("esum", "sum"));
        assertEquals("esum(tmax(peak))", nested.printParsedExpression(_parser));
        assertEquals("peak", analyze("peak").pushTimeAggregator(_parser, new WmTimeAggregationFunctionNode("tdav", "dav")).printParsedExpression(_parser));
        // From here on, the pushed time aggregator wins over the counter's own.
        _parser.setOverrideCounterAggregator(true);
        assertEquals("tavg(peak)", analyze("peak").pushTimeAggregator(_parser, tavg()).printParsedExpression(_parser));
        // an entity being aggregated takes no further entity aggregation
        _parser.pushAggregatedEntity(_a);
        // With A registered as an aggregated entity, pushEntityAggregator returns the very same
        // node.
        assertSame(timed, timed.pushEntityAggregator(_parser, new WmEntityAggregationFunctionNode("esum", "sum")));
    }

    @Test
    public void readsMarkersBack() throws Exception {
        // getAttribute takes a marker with or without braces and returns the field object held by
        // the entity.
        assertSame(_kpi, _parser.getAttribute("{^kpi}"));
        assertTrue(_parser.getAttribute("*grp") instanceof WmGroupField);
        // a parsed cache expression keeps the marked name, which is resolved when aggregated
        WmExpNode leaf = new WmExpFactory(_dictionary).parse(_a, "{^kpi}", false);
        // The marked name resolves to kpi, which aggregates by max, so pushing tavg gives a time
        // node named tmax.
        assertEquals("tmax", ((WmTimeAggregationFunctionNode) leaf.pushTimeAggregator(_parser, tavg())).getName());
        try {
            _parser.getAttribute("{^nope}");
            fail("unknown KPI");
        } catch (LocalizedRuntimeException expected) {
            // An unknown KPI fails with a message that names both the field and the parser's
            // entity.
            assertEquals("Field nope not found in entity A", expected.getMessage());
        }
    }

    @Test
    public void parsesCalcOnce() throws Exception {
        // The first parse returns a new tree and stores a different tree on the field, and the
        // second parse leaves that stored tree in place.
        WmExpNode first = _parser.parseCalc(_kpi);
        WmExpNode cached = _kpi.getExpression();
        assertEquals("x + y", first.expressionString());
        assertNotSame(cached, first);
        _parser.parseCalc(_kpi);
        assertSame(cached, _kpi.getExpression());
        try {
            // A calc source that does not parse surfaces as a LocalizedRuntimeException.
            _parser.parseCalc(new WmCalcField("bad", _a, "x +", AggregationType.sum));
            fail("calc source does not parse");
        } catch (LocalizedRuntimeException expected) {
        }
    }
}
