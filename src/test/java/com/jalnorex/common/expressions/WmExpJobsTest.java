/*
 * Drives the expression jobs end to end through WmExpFactory.make against a MockDictionary:
 * parsing and printing, error reporting, optimize, validation and entity listing through writers,
 * warping an expression to another entity, relation path tracking and UDC parsing. Every test
 * builds its expressions from the shared _factory, which resolves entities and calc fields through
 * _dictionary. The constructor therefore has to register the extra entities and the Cell calc
 * fields before any test calls make. The expected strings fix the printed form, including the
 * parentheses asString puts around compound operands.
 */
package com.jalnorex.common.expressions;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.dictionary.MockDictionary;
import com.jalnorex.common.expressions.exception.WmInvalidCalcException;
import com.jalnorex.common.expressions.exception.WmParseFailedException;
import com.jalnorex.common.expressions.exception.WmRelationNotFoundException;
import com.jalnorex.common.expressions.exception.WmTooManyParametersException;
import com.jalnorex.common.expressions.udc.WmUDCExpressionParser;
import com.jalnorex.common.expressions.warp.WmEntityRelationTracker;
import com.jalnorex.common.expressions.warp.WmSuperWarpExpression;
import com.jalnorex.common.expressions.warp.WmWarpExpression;

import java.util.Iterator;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The expression jobs, each from WmExpFactory against a mock dictionary whose entities are
 * SuperEntity > Network > Cell > Carrier and Network > Site.
 */
public class WmExpJobsTest {

    /**
     * Declared before _factory because field initialisers run in order and the factory takes the
     * dictionary in its constructor.
     */
    private final MockDictionary _dictionary = new MockDictionary(new String[] {"SuperEntity", "Network", "Cell", "Carrier"});
    private final WmExpFactory _factory = new WmExpFactory(_dictionary);

    public WmExpJobsTest() {
        // Site hangs off Network, so from Cell or Carrier it is reached only by climbing to
        // Network first, which makes Carrier to Site a bridge in tracksRelationPaths.
        _dictionary.mockEntities(new String[] {"Network", "Site"});
        // drops expands to a + b in optimizes and warpsToAnotherEntity, broken has a source that
        // does not parse, and loop refers to itself; using either of the last two is expected to
        // raise WmInvalidCalcException.
        _dictionary.mockField("Cell", "drops", "a + b");
        _dictionary.mockField("Cell", "broken", "a +");
        _dictionary.mockField("Cell", "loop", "loop + 1");
    }

    /**
     * Returns the dictionary's own instance, so tests can compare entities with assertSame.
     */
    private WmEntity entity(String name) throws WmDictionaryException {
        return _dictionary.findEntity(name);
    }

    @Test
    public void parsesAnalyzesAndPrints() throws Exception {
        // drops2 is no calc field and stays a plain identifier, while each compound operand of +
        // gets its own parentheses.
        WmExpression e = _factory.make("Network", "sum(Cell, x) + drops2 * 2");
        assertEquals("(sum(Cell, x)) + (drops2 * 2)", e.asString());
        assertSame(entity("Network"), e.entity());
        // a calc field stays a name in the text
        assertEquals("drops * 2", _factory.make("Cell", "drops * 2").asString());
    }

    @Test
    public void parseErrorAndUnknownNamesRaiseDictionaryExceptions() throws Exception {
        try {
            // Two operators in a row fail in the parser, and the exception carries the message key
            // checked below.
            _factory.make("Cell", "a + * b");
            fail();
        } catch (WmParseFailedException expected) {
            assertEquals("dictionary.parse_failed", expected.getKey());
        }
        try {
            // Nowhere is no entity related to Cell, so the dotted name cannot resolve as a
            // relation.
            _factory.make("Cell", "Nowhere.x");
            fail();
        } catch (WmRelationNotFoundException expected) {
        }
        // calc sources that do not parse, or use themselves, are invalid calcs
        for (String calc : new String[] {"broken", "loop"}) {
            try {
                _factory.make("Cell", calc + " * 2");
                fail(calc);
            } catch (WmInvalidCalcException expected) {
            }
        }
    }

    @Test
    public void optimizes() throws Exception {
        // Rows are entity, input and expected text after optimize; a * 1 drops to a, b / 0 becomes
        // NULL, equal ternary branches collapse, a calc field is inlined, and a nullValue default
        // of 0 is folded into vsum as its last argument.
        String[][] cases = {
            {"Cell", "a * 1 + b / 0", "a + NULL"},
            {"Cell", "a * 0 + -(3)", "0 + -3"},
            {"Cell", "c ? a : a", "a"},
            {"Cell", "drops * 2", "(a + b) * 2"},
            {"Cell", "nullValue(vsum(a, b), 0)", "vsum(a, b, 0)"},
            {"Network", "nullValue(sum(Cell, vsum(x, 0)), 0)", "sum(Cell, vsum(x, 0))"},
            // a zero first in the vsum is found as well
            {"Network", "nullValue(sum(Cell, vsum(0, x)), 0)", "sum(Cell, vsum(x, 0))"},
        };
        for (String[] c : cases) {
            WmExpression e = _factory.make(c[0], c[1]);
            // optimize works on the expression itself, so the check reads asString afterwards; the
            // input is the assertion message so a failing row names itself.
            e.optimize();
            assertEquals(c[1], c[2], e.asString());
        }
    }

    @Test
    public void validatesThroughTheNullWriter() throws Exception {
        WmExpNullWriter writer = new WmExpNullWriter();
        // The null writer checks arity as it walks: substring with three arguments writes a
        // non-null node, with four it raises WmTooManyParametersException.
        assertNotNull(writer.write(_factory.make("Network", "substring(\"abc\", 1, 2) + sum(Cell, x)").expression(), "f"));
        try {
            writer.write(_factory.make("Cell", "substring(\"abc\", 1, 2, 3)").expression(), "f");
            fail();
        } catch (WmTooManyParametersException expected) {
        }
    }

    @Test
    public void listsTheEntitiesUsed() throws Exception {
        WmExpEntityWriter writer = new WmExpEntityWriter();
        // Network is the base and is not listed; sum adds Cell, the Cell.Carrier path adds
        // Carrier, and the plain field w adds nothing.
        writer.write(_factory.make("Network", "sum(Cell, x) + max(Cell.Carrier[y > 1], z) + w").expression(), null);
        // The TreeSet sorts and drops repeats, so the check depends neither on iteration order nor
        // on how often an entity is reported.
        TreeSet<String> names = new TreeSet<String>();
        for (Iterator<WmEntity> i = writer.iterator(); i.hasNext(); )
            names.add(i.next().entityName());
        assertEquals("[Carrier, Cell]", names.toString());
    }

    @Test
    public void warpsToAnotherEntity() throws Exception {
        // From Network a Carrier field is aggregated over Cell.Carrier, and in a multi-term source
        // each identifier is aggregated on its own, as the avg case shows.
        WmWarpExpression warp = new WmWarpExpression(_dictionary, entity("Network"));
        assertEquals("sum(Cell.Carrier, x)", warp.createWarpedExpression(entity("Carrier"), "x", "sum").asString());
        assertEquals("((avg(Cell, x)) * 2) + (avg(Cell, y))",
                warp.createWarpedExpression("Cell", "x * 2 + y", "avg").asString());
        // createWarpedField first expands drops to a + b, then aggregates each term.
        assertEquals("(sum(Cell, a)) + (sum(Cell, b))", warp.createWarpedField("Cell", "drops", false).asString());
        // The nested count(Carrier) on Cell becomes sum(Carrier, 1) inside the outer sum.
        assertEquals("sum(Cell, sum(Carrier, 1))", warp.createWarpedExpression(entity("Cell"), "count(Carrier)", "sum").asString());
        // The UDC reference [Carrier]![x] on Cell resolves to the same Cell.Carrier path as a
        // plain Carrier field.
        assertEquals("sum(Cell.Carrier, x)", warp.createWarpedUDCExpression(entity("Cell"), "[Carrier]![x]", "sum").asString());
        assertEquals("sum(Network.Site, x)",
                new WmWarpExpression(_dictionary, entity("Cell")).createWarpedExpression(entity("Site"), "x", "sum").asString());

        WmSuperWarpExpression superWarp = new WmSuperWarpExpression(_dictionary, entity("Network"));
        // The super warp keeps the start entity in the path, Network.Cell, where the plain warp
        // from Network writes only Cell.
        assertEquals("sum(Network.Cell, x)", superWarp.createWarpedExpression(entity("Cell"), "x", "sum").asString());
    }

    @Test
    public void tracksRelationPaths() throws Exception {
        // Going down, the relation string lists each step after the start entity, and
        // makeIdentifier prints the same path.
        WmEntityRelationTracker down = new WmEntityRelationTracker(entity("Network"), entity("Carrier"));
        assertEquals("Cell.Carrier", down.getRelationString());
        assertFalse(down.isBridge());
        assertEquals("Cell.Carrier", down.makeIdentifier().asString());
        // Going up from Carrier lists Cell, then Network.
        assertEquals("Cell.Network", new WmEntityRelationTracker(entity("Carrier"), entity("Network")).getRelationString());
        // Carrier to Site climbs to Network and descends again, which isBridge reports.
        WmEntityRelationTracker bridge = new WmEntityRelationTracker(entity("Carrier"), entity("Site"));
        assertEquals("Cell.Network.Site", bridge.getRelationString());
        assertTrue(bridge.isBridge());
        assertTrue(new WmEntityRelationTracker(entity("Cell"), entity("Cell")).isSimple());
    }

    @Test
    public void parsesUDCSources() throws Exception {
        // parseUDC keeps the UDC text form; a source that stops after the ! yields null rather
        // than an exception.
        WmExpNode parsed = WmUDCExpressionParser.parseUDC(new WmUDCField("u", entity("Cell"), "[Carrier]![x] * 2", AggregationType.sum));
        assertEquals("[Carrier]![x] * 2", parsed.expressionString());
        assertNull(WmUDCExpressionParser.parseUDC(new WmUDCField("u", entity("Cell"), "[Carrier]!", AggregationType.sum)));
    }
}
