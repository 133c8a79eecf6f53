/*
 * Checks which fields the traffic field visitor collects from a single expression built on Cell.
 */
package com.jalnorex.common.expressions.visitor;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.dictionary.MockDictionary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrafficFieldVisitorTest {

    @Test
    public void collectsTheFieldsOfAnExpression() throws Exception {
        MockDictionary dictionary = new MockDictionary(new String[] {"Network", "Cell", "Carrier"});
        // drops is a calc field with source a + b, so the visitor is expected to list a and b
        // right after drops.
        dictionary.mockField("Cell", "drops", "a + b");
        TrafficFieldVisitor visitor = new TrafficFieldVisitor();
        visitor.visit(new WmExpFactory(dictionary).make("Cell", "x + drops * 2 - Network.n + sum(Carrier, y) + x"));
        List<String> names = new ArrayList<String>();
        // getFields yields plain objects. They come in the order met and keep repeats, so x
        // appears twice because the expression names it twice.
        for (Object field : visitor.getFields())
            names.add(((WmField) field).fieldName());
        // a calc field and its sources; neither relations nor functions are followed
        assertEquals("[x, drops, a, b, x]", names.toString());
    }
}
