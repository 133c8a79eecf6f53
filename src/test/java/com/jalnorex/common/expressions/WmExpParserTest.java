/*
 * Checks the expression grammar through WmExpFactory: a parse-only helper shows how operators
 * group, analysed makes check casts, dotted chains, functions and the UDC switch, and the error
 * test lists inputs the parser must refuse. Names resolve against a three-entity MockDictionary
 * shared with the factory.
 */
package com.jalnorex.common.expressions;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.dictionary.MockDictionary;
import com.jalnorex.common.expressions.exception.WmEntityNotFoundException;
import com.jalnorex.common.expressions.exception.WmParseFailedException;
import com.jalnorex.common.expressions.exception.WmRelationNotFoundException;

import org.junit.Test;

/**
 * The grammar: what it reads, how it groups, and what it refuses.
 */
public class WmExpParserTest {

    private final MockDictionary _dictionary = new MockDictionary(new String[] {"Network", "Cell", "Carrier"});
    private final WmExpFactory _factory = new WmExpFactory(_dictionary);

    /**
     * Parses and analyses on the named entity, then prints the result.
     */
    private String text(String entity, String expression) throws WmDictionaryException {
        return _factory.make(entity, expression).asString();
    }

    /** parsed only: the grouping shows before analysis checks any type */
    private String parsed(String expression) throws WmDictionaryException {
        // Always parses on Cell and skips analysis.
        return _factory.parse(_dictionary.findEntity("Cell"), expression, false).expressionString();
    }

    @Test
    public void precedenceAndAssociativity() throws Exception {
        // Each pair is input and printed grouping: minus, / and % group left, ^ groups right and
        // binds tighter than unary minus, so -2 ^ 2 is -(2 ^ 2); 1e3 reads as the double 1000.0,
        // braces quote a name containing a space, and 3000000000, past int range, becomes the
        // double 3.0E9.
        String[][] cases = {
            {"a + b * c", "a + (b * c)"},
            {"(a + b) * c", "(a + b) * c"},
            {"a - b - c", "(a - b) - c"},
            {"a / b % c", "(a / b) % c"},
            {"2 ^ 3 ^ 2", "2 ^ (3 ^ 2)"},
            {"a * b ^ c", "a * (b ^ c)"},
            {"-2 ^ 2", "-(2 ^ 2)"},
            {"a || b && c", "a || (b && c)"},
            {"a && b | c", "a && (b | c)"},
            {"a | b XOR c & d", "a | (b XOR (c & d))"},
            {"a & b = c", "a & (b = c)"},
            {"a != b < c", "a != (b < c)"},
            {"a <= b << 1", "a <= (b << 1)"},
            {"a >= b >> 1 >>> 2", "a >= ((b >> 1) >>> 2)"},
            {"a > b + 1", "a > (b + 1)"},
            {"!a && ~b || +c", "((!a) && (~b)) || (+c)"},
            {"a = 1 ? \"x\" : b ? 2.5 : NULL", "a = 1?\"x\":b?2.5:NULL"},
            {"1e3 + {odd name}", "1000.0 + odd name"},
            {"3000000000 * 2", "3.0E9 * 2"},
        };
        for (String[] c : cases)
            assertEquals(c[0], c[1], parsed(c[0]));
    }

    @Test
    public void castsIdentifierChainsAndFunctions() throws Exception {
        // A parenthesised type name before an operand is a cast, and the next two checks show it
        // sets the node's return type.
        WmExpression cast = _factory.make("Cell", "(INT) 1.5 + (FLOAT) a");
        assertEquals("((INT)1.5) + ((FLOAT)a)", cast.asString());
        assertEquals(WmExpNodeType.STRING, _factory.make("Cell", "(STRING) 3").expression().returnType());
        assertEquals(WmExpNodeType.INT, _factory.make("Cell", "(INT) a").expression().returnType());
        // a parenthesised name is no cast
        assertEquals("a", text("Cell", "(a)"));

        // From Network a dotted chain ending in a field becomes max over the path, while
        // sum(Cell.x) is split into relation and field.
        assertEquals("max(Cell.Carrier, z)", text("Network", "Cell.Carrier.z"));
        assertEquals("avg(Cell[x > 1], y)", text("Network", "avg(Cell[x > 1], y)"));
        assertEquals("sum(Cell, x)", text("Network", "sum(Cell.x)"));
        assertEquals("(abs(-3)) + (pi())", text("Cell", "abs(-3) + pi()"));
    }

    @Test
    public void udcReferenceOnlyWhenAllowed() throws Exception {
        // With the flag true the UDC reference [Cell]![x] on Cell reads as the field x; with it
        // false the same text is a parse error.
        assertEquals("x + 1", _factory.make("Cell", "[Cell]![x] + 1", true).asString());
        try {
            _factory.make("Cell", "[Cell]![x] + 1", false);
            fail("UDC form read without UDC");
        } catch (WmParseFailedException expected) {
        }
    }

    @Test
    public void errors() throws Exception {
        // Each input breaks the grammar another way: a dangling operator, two operands side by
        // side, an unknown symbol, unclosed bracket or quote, a trailing comma, a ternary with no
        // else, a chain ending in a dot, a bare cast and empty text.
        String[] bad = {"a +", "a b", "a @ b", "(a", "\"open", "f(a,)", "a ? b", "Cell[x].", "(INT)", ""};
        for (String s : bad) {
            try {
                _factory.make("Cell", s);
                fail("parsed: " + s);
            } catch (WmParseFailedException expected) {
            }
        }
        try {
            // An unknown first name in a dotted chain is reported as a missing relation, and an
            // unknown base entity as a missing entity.
            _factory.make("Cell", "nosuch.x");
            fail();
        } catch (WmRelationNotFoundException expected) {
        }
        try {
            _factory.make("Nowhere", "x");
            fail();
        } catch (WmEntityNotFoundException expected) {
        }
    }
}
