/*
 * Checks the expression tree model. Trees are assembled from node classes and analyzed with a
 * WmExpStack rooted at entity A. They are then inspected for resolved fields, result types,
 * printed text, literal folding, writer and visitor traversal, and argument-count and type errors.
 * One test drives two threads against a dictionary whose calc parsing blocks, to check that a
 * second request for the same field does not wait on the first.
 */
package com.jalnorex.common.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnorex.common.expressions.basic.WmExpAdditionNode;
import com.jalnorex.common.expressions.basic.WmExpBinaryNode;
import com.jalnorex.common.expressions.basic.WmExpDivisionNode;
import com.jalnorex.common.expressions.basic.WmExpFilterableAttrNode;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.basic.WmExpGTNode;
import com.jalnorex.common.expressions.basic.WmExpIntAttr;
import com.jalnorex.common.expressions.basic.WmExpIntCastNode;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.basic.WmExpMultiplicationNode;
import com.jalnorex.common.expressions.basic.WmExpNamedAttributeNode;
import com.jalnorex.common.expressions.basic.WmExpNullAttrNode;
import com.jalnorex.common.expressions.basic.WmExpStringAttr;
import com.jalnorex.common.expressions.dictionary.MockDictionary;
import com.jalnorex.common.expressions.exception.WmIncompatibleOperandsException;
import com.jalnorex.common.expressions.exception.WmTooFewParametersException;
import com.jalnorex.common.expressions.exception.WmTooManyParametersException;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;
import com.jalnorex.common.expressions.visitor.WmBasicExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * Trees built by hand from the node classes, analyzed against a MockDictionary whose entities
 * nest A > B > C.
 */
public class ExpressionModelTest {

    private final MockDictionary _dictionary = new MockDictionary(new String[] { "A", "B", "C" });

    /** a dotted name such as B.x, as the parser builds it */
    private static WmExpNode attr(String... names) {
        // Each new identifier is built with the previous one as its third argument, while head
        // keeps the first name, so for B.x the node is built from B.
        WmExpIdentifier head = null, last = null;
        for (String name : names) {
            last = new WmExpIdentifier(name, null, last);
            if (head == null) head = last;
        }
        return new WmExpFilterableAttrNode(head);
    }

    private static WmExpNode literal(int value) {
        return new WmExpLiteralAttrNode(new WmExpIntAttr(value));
    }

    private WmEntity entity(String name) throws Exception {
        return _dictionary.findEntity(name);
    }

    private WmExpNode analyze(WmExpNode node) throws Exception {
        // Analysis runs in a stack rooted at entity A, so names in the tree are resolved starting
        // from A.
        return node.analyze(new WmExpStack(_dictionary, entity("A")));
    }

    @Test
    public void analyzeResolvesRelationAndFieldAndTypesTheResult() throws Exception {
        WmExpNode tree = new WmExpAdditionNode(attr("B", "x"), literal(1));
        // Before analysis, the tree prints exactly as written.
        assertEquals("B.x + 1", tree.expressionString());

        WmExpBinaryNode analyzed = (WmExpBinaryNode) analyze(tree);
        // Analysis rewrites B.x, which reaches through a relation, into max(B, x): the relation
        // node ends at entity B and field x belongs to B.
        WmExpAggregationFunctionNode max = (WmExpAggregationFunctionNode) analyzed.getLeft();
        assertEquals("max", max.getName());
        assertSame(entity("B"), ((WmExpFilterableRelationNode) max.arg(0)).endEntity());
        WmField x = ((WmExpNamedAttributeNode) max.arg(1)).getAttribute();
        assertSame(entity("B"), x.entity());
        assertEquals("x", x.fieldName());
        // The sum types as NUMBER while the literal 1 stays INT.
        assertEquals(WmExpNodeType.NUMBER, analyzed.returnType());
        assertEquals(WmExpNodeType.INT, analyzed.getRight().returnType());
        assertEquals("(max(B, x)) + 1", analyzed.expressionString());
    }

    @Test
    public void optimizeFoldsLiterals() throws Exception {
        WmExpNode x = analyze(attr("x"));
        // Multiplying by literal 1 returns the very same node x, while dividing by literal 0 folds
        // to a node that prints NULL.
        assertSame(x, new WmExpMultiplicationNode(x, literal(1)).optimize());
        WmExpNode divided = new WmExpDivisionNode(x, literal(0)).optimize();
        assertTrue(divided instanceof WmExpNullAttrNode);
        assertEquals("NULL", divided.expressionString());
        // a cast made with the type-only constructor has no body to optimize
        assertTrue(new WmExpIntCastNode().optimize() instanceof WmExpIntCastNode);
    }

    @Test
    public void aCalcAnotherThreadParsesIsNoRecursion() throws Exception {
        final CountDownLatch parsing = new CountDownLatch(1), parsed = new CountDownLatch(1);
        final MockDictionary d = new MockDictionary(new String[] { "A" }) {
            protected WmExpNode processCalc(WmEntity entity, String expression) throws WmDictionaryException {
                parsing.countDown();
                try {
                    parsed.await();
                } catch (InterruptedException e) {
                }
                return super.processCalc(entity, expression);
            }
        };
        // Field c of A is a calc over x + 1, so looking it up goes through the overridden
        // processCalc, which signals parsing and then blocks on parsed.
        d.mockField("A", "c", "x + 1");
        Thread other = new Thread(() -> {
            try {
                d.findField("A", "c");
            } catch (WmDictionaryException e) {
            }
        });
        other.start();
        // Waits until the other thread is inside processCalc.
        parsing.await();
        try {
            // parsed is released only after this assertion, so findField on the main thread must
            // finish without waiting for the other thread's parse.
            assertEquals("c", d.findField("A", "c").fieldName());
        } finally {
            // Releasing in finally means join cannot hang even when the assertion fails.
            parsed.countDown();
            other.join();
        }
    }

    @Test
    public void writersTraverseTheTree() throws Exception {
        // B.C.x reaches through two relations, while y is a field of A itself.
        WmExpNode tree = analyze(new WmExpAdditionNode(attr("B", "C", "x"), attr("y")));

        final List<String> fields = new ArrayList<String>();
        // The subclassed null writer records field names in the order it meets them: x, then y.
        tree.write(new WmExpNullWriter() {
            public WmExpWriterNode field(WmField field, WmProtectInfo protection) throws Exception {
                fields.add(field.fieldName());
                return super.field(field, protection);
            }
        });
        assertEquals(Arrays.asList("x", "y"), fields);

        WmExpEntityWriter writer = new WmExpEntityWriter();
        tree.write(writer);
        TreeSet<String> used = new TreeSet<String>();
        // A TreeSet sorts the names, so the check does not depend on the writer's order; B and C
        // are collected and A is not.
        for (Iterator<WmEntity> i = writer.iterator(); i.hasNext();)
            used.add(i.next().entityName());
        assertEquals("[B, C]", used.toString());
    }

    @Test
    public void wrongArgumentCountRaisesItsException() throws Exception {
        try {
            // ABS with no arguments fails at analysis with WmTooFewParametersException, and
            // rankAscending with the five literals 0 to 4 fails with WmTooManyParametersException.
            analyze(_dictionary.makeFunction("ABS", new Vector<WmExpNode>(), false));
            fail("abs needs an argument");
        } catch (WmTooFewParametersException expected) {
        }
        Vector<WmExpNode> five = new Vector<WmExpNode>();
        for (int i = 0; i < 5; i++)
            five.add(literal(i));
        try {
            analyze(_dictionary.makeFunction("rankAscending", five, false));
            fail("rankAscending takes at most four arguments");
        } catch (WmTooManyParametersException expected) {
        }
    }

    @Test
    public void comparisonsCheckOperandTypes() throws Exception {
        Vector<WmExpNode> text = new Vector<WmExpNode>();
        text.add(new WmExpLiteralAttrNode(new WmExpStringAttr("abc")));
        WmExpNode length = _dictionary.makeFunction("length", text, false);
        // The length of a string compared with 2 types as BOOLEAN, but comparing the string
        // literal itself with 2 throws WmIncompatibleOperandsException.
        assertEquals(WmExpNodeType.BOOLEAN, analyze(new WmExpGTNode(length, literal(2))).returnType());
        try {
            analyze(new WmExpGTNode(text.get(0), literal(2)));
            fail("a string is not compared with a number");
        } catch (WmIncompatibleOperandsException expected) {
        }
    }

    @Test
    public void visitorReachesFieldsThroughCalcs() throws Exception {
        // c is a calc over x and y, so after visiting c the visitor descends into it and reports
        // c, x, y in that order.
        _dictionary.mockField("A", "c", "x + y");
        WmExpNode tree = analyze(new WmExpMultiplicationNode(attr("c"), literal(2)));
        final List<String> names = new ArrayList<String>();
        new WmBasicExpressionVisitor() {
            public void visit(WmField field) throws Exception {
                names.add(field.fieldName());
                super.visit(field);
            }
        }.visit(tree);
        assertEquals(Arrays.asList("c", "x", "y"), names);
    }
}
