/*
 * Builds hierarchies rooted at the Network entity from parsed expressions and checks the tree of
 * entities, tables, table fields, entity fields and expression nodes. Expressions are added one at
 * a time. Each field lands under the table or entity it comes from, and each expression lands
 * under the root. A depth-first visitor flattens the tree into "parent > node" lines, so each
 * expected list pins down both shape and order.
 */
package com.jalnorex.common.hierarchy;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpression;
import com.jalnorex.common.expressions.WmVirtualField;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.dictionary.MockDictionary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Builds hierarchies for Network (Network > Cell > Carrier in the mock dictionary) and walks them
 * with a visitor that lists each node as "parent > node".
 */
public class HierarchyBuilderTest {

    private final MockDictionary _dictionary = new MockDictionary(new String[] {"Network", "Cell", "Carrier"});
    private final WmExpFactory _factory = new WmExpFactory(_dictionary);

    /**
     * The anonymous visitor records each node before its children, so a node's parent line always
     * comes above it, and the root's parent prints as null.
     */
    private List<String> walk(HierarchyBuilder builder) {
        final List<String> lines = new ArrayList<String>();
        builder.visitChildren(new HierarchyVisitor() {
            private void node(HierarchyNode node) {
                lines.add(node.getParent() + " > " + node);
                // The same visitor is passed down the tree, so every node is recorded in the one
                // list.
                node.visitChildren(this);
            }
            public void visit(HierarchyEntity entity) { node(entity); }
            public void visit(HierarchyEntityField field) { node(field); }
            public void visit(HierarchyTable table) { node(table); }
            public void visit(HierarchyTableField field) { node(field); }
            public void visit(HierarchyExpression expression) { node(expression); }
        });
        return lines;
    }

    @Test
    public void buildsTheTreeOfEntitiesTablesFieldsAndExpressions() throws Exception {
        WmEntity network = _dictionary.findEntity("Network");
        // A virtual field has no table column, so it appears as an entity field directly under
        // Network.
        network.addField(new WmVirtualField("LocalKey", network, AggregationType.lbl));
        // drops is a calc over a and b, which is why columns a and b show up under Network's table
        // even though no expression names them.
        _dictionary.mockField("Network", "drops", "a + b");
        HierarchyBuilder builder = new HierarchyBuilder(network);
        // The repeated "x + 1" adds no second expression node: six texts go in, but only five
        // expressions come out.
        for (String text : new String[] {"x + 1", "drops * 2", "LocalKey", "sum(Cell, y)", "max(Cell.Carrier[z > 1], w)", "x + 1"})
            builder.addExpression(_factory.make(network, text));
        // a relation without a filter opens its entity, whose fields carry the aggregation; a
        // filtered one also records the aggregated value there, with its filter
        assertEquals(Arrays.asList(
                "null > Entity: Network",
                "Entity: Network > EntityField: NONE: Network.LocalKey",
                "Entity: Network > Table: TAB_NETWORK",
                "Table: TAB_NETWORK > TableField: NONE: TAB_NETWORK.COL_X as x",
                "Table: TAB_NETWORK > TableField: NONE: TAB_NETWORK.COL_A as a",
                "Table: TAB_NETWORK > TableField: NONE: TAB_NETWORK.COL_B as b",
                "Entity: Network > Entity: Cell",
                "Entity: Cell > Table: TAB_CELL",
                "Table: TAB_CELL > TableField: sum: TAB_CELL.COL_Y as y",
                "Entity: Cell > Entity: Carrier",
                "Entity: Carrier > Table: TAB_CARRIER",
                "Table: TAB_CARRIER > TableField: max: TAB_CARRIER.COL_Z as z",
                "Table: TAB_CARRIER > TableField: max: TAB_CARRIER.COL_W as w",
                "Entity: Carrier > EntityExpression: max: w[ EntityExpression: max: z > 1 ]",
                "Entity: Network > EntityExpression: NONE: x + 1",
                "Entity: Network > EntityExpression: NONE: drops * 2",
                "Entity: Network > EntityExpression: NONE: LocalKey",
                "Entity: Network > EntityExpression: NONE: sum(Cell, y)",
                "Entity: Network > EntityExpression: NONE: max(Cell.Carrier[z > 1], w)"), walk(builder));
        // An expression made for Cell rather than the builder's own entity is refused with
        // IllegalArgumentException.
        try {
            builder.addExpression(_factory.make("Cell", "y"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aFilterThatFailsToBuildLeavesTheContextUnfiltered() throws Exception {
        WmEntity network = _dictionary.findEntity("Network");
        WmExpression expression = _factory.make(network, "sum(Cell[q > 2], y)");
        // a filter whose names were never resolved fails while the builder visits it
        WmExpIdentifier cell = (WmExpIdentifier) ((WmExpFilterableRelationNode) ((WmExpFunctionNode) expression.expression()).arg(0)).getIdentifier();
        // _filter is private, so the test replaces the identifier's filter through reflection.
        Field filter = WmExpIdentifier.class.getDeclaredField("_filter");
        filter.setAccessible(true);
        // The replacement filter has the same text, parsed for Cell by parse alone and not by
        // make.
        filter.set(cell, _factory.parse(_dictionary.findEntity("Cell"), "q > 2", false));
        HierarchyBuilder builder = new HierarchyBuilder(network);
        builder.addExpression(expression);
        // The failed filter leaves Cell unfiltered: y is recorded under Cell's table with sum, and
        // no filtered expression node is added under Cell as in the first test.
        assertEquals(Arrays.asList(
                "null > Entity: Network",
                "Entity: Network > Entity: Cell",
                "Entity: Cell > Table: TAB_CELL",
                "Table: TAB_CELL > TableField: sum: TAB_CELL.COL_Y as y",
                "Entity: Network > EntityExpression: NONE: sum(Cell[q > 2], y)"), walk(builder));
    }
}
