/*
 * Parses expressions through WmExpFactory over a MockDictionary with entities Network and Cell.
 * valid() compares the normalized text from asString() with the expected text, then writes the
 * tree through a WmExpNullWriter under the name f. invalid() requires make to throw a
 * WmDictionaryException whose class is exactly the one given, so a subclass would not match.
 */
package com.jalnorex.common.expressions;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.dictionary.MockDictionary;
import com.jalnorex.common.expressions.exception.WmIncompatibleOperandsException;
import com.jalnorex.common.expressions.exception.WmInvalidParameterValueException;
import com.jalnorex.common.expressions.exception.WmRelationParameterExpectedException;
import com.jalnorex.common.expressions.exception.WmTooFewParametersException;
import com.jalnorex.common.expressions.exception.WmTooManyParametersException;

import org.junit.Test;

/**
 * Function calls from the function tables, with their argument checks; each valid call is also
 * validated through the null writer.
 */
public class WmExpFunctionsTest {

    private final MockDictionary _dictionary = new MockDictionary(new String[] {"Network", "Cell"});
    private final WmExpFactory _factory = new WmExpFactory(_dictionary);

    private void valid(String entity, String expression, String text) throws Exception {
        WmExpression e = _factory.make(entity, expression);
        assertEquals(expression, text, e.asString());
        // Any exception from writing also fails the test.
        new WmExpNullWriter().write(e.expression(), "f");
    }

    private void invalid(String entity, String expression, Class<? extends WmDictionaryException> error) {
        try {
            _factory.make(entity, expression);
            fail(expression);
        } catch (WmDictionaryException e) {
            assertEquals(expression, error, e.getClass());
        }
    }

    @Test
    public void aggregatesOverRelations() throws Exception {
        valid("Network", "mean(Cell, x) + stddev(Cell.y) + min(Cell[z > 0], x)",
                "((avg(Cell, x)) + (stddev(Cell, y))) + (min(Cell[z > 0], x))");
        invalid("Network", "sum(Cell)", WmTooFewParametersException.class);
        invalid("Network", "sum(Cell, x, y)", WmTooManyParametersException.class);
        // An aggregate's first argument must be a relation, so a literal 1 raises
        // WmRelationParameterExpectedException, even for the one-argument count.
        invalid("Network", "max(1, x)", WmRelationParameterExpectedException.class);
        invalid("Network", "count(1)", WmRelationParameterExpectedException.class);
    }

    @Test
    public void timeAggregates() throws Exception {
        // Names match regardless of case and print in their table spelling: tasum becomes TASum.
        valid("Cell", "tasum(x) + TAvg(y) + TAmax(z) + TStdDev(w)", "(((TASum(x)) + (TAvg(y))) + (TAmax(z))) + (TStdDev(w))");
        invalid("Cell", "TAmin()", WmTooFewParametersException.class);
    }

    @Test
    public void vectorFunctions() throws Exception {
        valid("Cell", "vsum(a, b, c) + vmax(a, b) + vcount(a)", "((vsum(a, b, c)) + (vmax(a, b))) + (vcount(a))");
        invalid("Cell", "vmean()", WmTooFewParametersException.class);
    }

    @Test
    public void stringAndMathFunctions() throws Exception {
        valid("Cell", "concat(toUpper(s), \"-\") = \"A-\" && length(s) > 2",
                "((concat(toUpper(s), \"-\")) = \"A-\") && ((length(s)) > 2)");
        valid("Cell", "round(sqrt(a), 2) + floor(b) + pi()", "((round(sqrt(a), 2)) + (floor(b))) + (pi())");
        invalid("Cell", "\"a\" = 1", WmIncompatibleOperandsException.class);
        invalid("Cell", "sqrt()", WmTooFewParametersException.class);
    }

    @Test
    public void decode() throws Exception {
        // The cast (INT) a prints with no space as (INT)a.
        valid("Cell", "decode((INT) a, 1, \"one\", 2, \"two\", \"other\")", "decode((INT)a, 1, \"one\", 2, \"two\", \"other\")");
        invalid("Cell", "decode(a, 1)", WmTooFewParametersException.class);
        // decode(1, "x", 1, 2) mixes a string with numbers and raises
        // WmIncompatibleOperandsException.
        invalid("Cell", "decode(1, \"x\", 1, 2)", WmIncompatibleOperandsException.class);
    }

    @Test
    public void trendAndProjectTimeValidation() throws Exception {
        // The method string is compared without regard to case: LINEAR and linear both pass, while
        // CUBIC is rejected.
        valid("Cell", "trend(\"m\", 1, 2, \"LINEAR\", 30, 5)", "trend(\"m\", 1, 2, \"LINEAR\", 30, 5)");
        valid("Cell", "projectTime(\"p\", 1, 2, \"linear\", 30, 5)", "projectTime(\"p\", 1, 2, \"linear\", 30, 5)");
        invalid("Cell", "trend(\"m\", 1, 2, \"CUBIC\", 30)", WmInvalidParameterValueException.class);
        // With 30 as the fifth argument, a sixth of 5 passes while 1 and 31 are rejected; a
        // non-literal x in the fifth slot is rejected as well.
        invalid("Cell", "trend(\"m\", 1, 2, \"LINEAR\", 30, 1)", WmInvalidParameterValueException.class);
        invalid("Cell", "trend(\"m\", 1, 2, \"LINEAR\", 30, 31)", WmInvalidParameterValueException.class);
        invalid("Cell", "trend(\"m\", 1, 2, \"LINEAR\", x)", WmInvalidParameterValueException.class);
        // trend accepts five arguments, but projectTime with five raises
        // WmTooFewParametersException, and with eight it raises WmTooManyParametersException.
        invalid("Cell", "projectTime(\"p\", 1, 2, \"LINEAR\", 30)", WmTooFewParametersException.class);
        invalid("Cell", "projectTime(\"p\", 1, 2, \"LINEAR\", 30, 5, 6, 7)", WmTooManyParametersException.class);
    }
}
