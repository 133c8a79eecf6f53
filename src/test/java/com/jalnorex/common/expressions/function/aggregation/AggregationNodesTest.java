/*
 * Tests the aggregation function nodes on a MockDictionary with A above B: the factory that makes
 * them by name, the vcase node with its time and entity pushes, and entity aggregation with
 * warping. Arguments are parsed on A, set on a node and analysed with the shared WmExpCacheParser,
 * then written through TextWriter. TextWriter turns each writer call it overrides into readable
 * text, so the expected strings show which operations a node asks the writer for.
 */
package com.jalnorex.common.expressions.function.aggregation;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpNullWriter;
import com.jalnorex.common.expressions.WmExpTreeNode;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.dictionary.MockDictionary;
import com.jalnorex.common.expressions.kpi.KPIParsedName;
import com.jalnorex.common.expressions.kpi.WmExpCacheParser;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

import org.junit.Test;

/**
 * The 003 aggregation nodes over entities A > B, written through a writer that spells out the
 * operations it is asked for.
 */
public class AggregationNodesTest {

    private final MockDictionary _dictionary = new MockDictionary(new String[] { "A", "B" });
    /**
     * Looked up without a checked exception so it can serve as a field initialiser.
     */
    private final WmEntity _a = _dictionary.findEntityUnchecked("A");
    /**
     * Bound to A; every analyze, push and print in these tests goes through it.
     */
    private final WmExpCacheParser _parser = new WmExpCacheParser(_dictionary, _a, new KPIParsedName(null, null));

    /**
     * Each override returns a WmExpTreeNode holding text, and a field prints as name:aggregation
     * so the aggregation chosen for it shows; calls not overridden fall back to WmExpNullWriter.
     */
    private static class TextWriter extends WmExpNullWriter {
        static WmExpWriterNode text(String s) { return new WmExpTreeNode(s); }
        public WmExpWriterNode field(WmField f, WmProtectInfo p) { return text(f.fieldName() + ":" + f.aggregationType()); }
        /**
         * Passes the value through so label fields print as plain name:lbl.
         */
        public WmExpWriterNode castEntityAttributeToNumber(WmExpWriterNode value, boolean nchar) { return value; }
        public WmExpWriterNode intValue(int value) { return text(String.valueOf(value)); }
        public WmExpWriterNode nullout() { return text("NULL"); }
        public WmExpWriterNode relation(WmIdentifier id) { return text(id.name()); }
        public WmExpWriterNode sum(WmIdentifier id, WmExpWriterNode r, WmExpWriterNode v) { return text("sum(" + r.asString() + ", " + v.asString() + ")"); }
        public WmExpWriterNode count(WmIdentifier id, WmExpWriterNode r, WmExpWriterNode v) { return text("count(" + r.asString() + ", " + v.asString() + ")"); }
        public WmExpWriterNode GT(WmExpWriterNode a, WmExpWriterNode b) { return text(a.asString() + " > " + b.asString()); }
        public WmExpWriterNode ternary(WmExpWriterNode a, WmExpWriterNode b, WmExpWriterNode c) { return text(a.asString() + " ? " + b.asString() + " : " + c.asString()); }
        public WmExpWriterNode decode(Vector<WmExpWriterNode> args) {
            StringBuffer b = new StringBuffer("decode");
            for (WmExpWriterNode n : args) b.append(" ").append(n.asString());
            return text(b.toString());
        }
    }

    private WmExpNode parse(String expression) throws Exception {
        return new WmExpFactory(_dictionary).parse(_a, expression, false);
    }

    /**
     * Parses each argument on A, sets the list on the node and analyses it; callers use the
     * returned node.
     */
    private WmExpNode analyzed(WmExpFunctionNode node, String... args) throws Exception {
        Vector<WmExpNode> v = new Vector<WmExpNode>();
        for (String arg : args) v.add(parse(arg));
        node.setArgList(v);
        return node.analyze(_parser);
    }

    @Test
    public void factoryMakesByNameAndNodesWrite() throws Exception {
        TextWriter w = new TextWriter();
        // The untyped make accepts COUNT in capitals and the name nil, which writes as sum; mean
        // gives an avg node and least gives null.
        assertEquals("count(B, x:sum)", analyzed(WmExpAggregationFactory.make("COUNT"), "B.x").write(w).asString());
        assertEquals("sum(B, x:sum)", analyzed(WmExpAggregationFactory.make("nil"), "B.x").write(w).asString());
        assertTrue(WmExpAggregationFactory.make("mean") instanceof WmExpAvgFunctionNode);
        assertNull(WmExpAggregationFactory.make("least"));
        // the typed form matches the name as written and makes no nil
        assertTrue(WmExpAggregationFactory.make("count", WmExpNodeType.NUMBER) instanceof WmExpCountFunctionNode);
        assertNull(WmExpAggregationFactory.make("Count", WmExpNodeType.NUMBER));
        assertNull(WmExpAggregationFactory.make("nil", WmExpNodeType.NUMBER));
    }

    @Test
    public void vcaseWritesItsWrittenArgumentsAndPushesAggregatorsToItsBranches() throws Exception {
        // After the relation B come value and result pairs 7 to x and 8 to peak, then y as
        // default; the write decodes on vendor_id, which the node adds itself.
        WmExpNode vcase = analyzed(new WmVCaseFunctionNode(), "B", "7", "x", "8", "peak", "y");
        assertEquals("decode vendor_id:lbl 7 x:sum 8 peak:sum y:sum", vcase.write(new TextWriter()).asString());
        // Cloned so the push leaves vcase as it was; the time aggregator reaches each result
        // branch as tsum but not the selector vendor_id.
        WmExpNode timed = ((WmExpNode) vcase.clone()).pushTimeAggregator(_parser, new WmTimeAggregationFunctionNode("tavg", "avg"));
        assertEquals("vcase(vendor_id, 7, tsum(x), 8, tsum(peak), tsum(y))", timed.printParsedExpression(_parser));
        // The entity aggregator wraps the whole vcase instead of entering its branches.
        WmExpNode entity = timed.pushEntityAggregator(_parser, new WmEntityAggregationFunctionNode("esum", "sum"));
        assertEquals("esum(vcase(vendor_id, 7, tsum(x), 8, tsum(peak), tsum(y)))", entity.printParsedExpression(_parser));
    }

    @Test
    public void entityAggregationWarpsOverItsRelationAndWrites() throws Exception {
        // B is analysed on A so it can be the relation the aggregation warps over.
        WmExpIdentifier b = new WmExpIdentifier("B", null, null);
        b.analyze(_parser);
        WmExpNode x = parse("x").analyze(_parser);
        WmExpNode enil = new WmEntityAggregationFunctionNode("enil", "sum").set(_parser, x);
        // the warp that every tree walk calls, with protection
        WmExpNode warped = enil.warp(null, b, null, null);
        assertEquals("(esum(1)) > 1?NULL:esum(x)", warped.expressionString());
        TextWriter w = new TextWriter();
        // Depth 3 is set on A before writing and reads 3 afterwards, so writing the warped node
        // leaves it unchanged.
        w.setFilterDepth(_a, 3);
        assertEquals("sum(B, 1) > 1 ? NULL : sum(B, x:sum)", warped.write(w).asString());
        assertEquals(3, w.getFilterDepth());
        // changeEntity moves the max aggregation over x onto B.
        assertEquals("max(B, x)", new WmEntityAggregationFunctionNode("emax", "max").changeEntity(_parser, _dictionary.findEntity("B"), x).expressionString());
    }
}
