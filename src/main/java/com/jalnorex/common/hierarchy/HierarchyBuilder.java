package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpression;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.WmTableField;
import com.jalnorex.common.expressions.WmValue;
import com.jalnorex.common.expressions.WmVirtualField;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorTemplate;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Builder methods for creating an entity hierarchy
 */
public class HierarchyBuilder {
    /**
     * The focal node
     */
    HierarchyEntity _focalEntity ;

    /**
     * Constructor that sets the focal entity for the hierarchy
     */
    public HierarchyBuilder( WmEntity entity )
    {
        // Each builder starts with a fresh node for the focal entity; child entities found through
        // expressions hang below it.
        _focalEntity = new HierarchyEntityImpl( entity ) ;
    }

    /**
     * Visit the children of the hierarchy
     *
     * @param visitor The visitor that will process each hierarchy element
     */
    public void visitChildren( HierarchyVisitor visitor )
    {
        // Climbs parent links to the topmost node, so the visitor starts at the root, which may
        // lie above the focal entity.
        HierarchyEntity hierarchy = _focalEntity ;
        while ( hierarchy.getParent() != null ) hierarchy = (HierarchyEntity) hierarchy.getParent() ;
        visitor.visit( hierarchy ) ;
    }

    /**
     * Build the hierarchy for an expression using a HierarchyBuilderVisitor
     *
     * @param expression The expression for which we will build the hierarchy
     */
    public void addExpression( WmExpression expression ) throws Exception
    {
        // This compares references, so an equal but separate WmEntity instance is rejected.
        if ( expression.entity() != _focalEntity.getEntity() ) throw new IllegalArgumentException( "Expression must be defined at the focal entity." ) ;
        // A new visitor per expression gives each expression empty entity and aggregation stacks.
        HierarchyBuilderVisitor visitor = new HierarchyBuilderVisitor( this ) ;
        // Pushing also sets _expr, so the first expression node visited is recorded at the focal
        // entity.
        visitor.push( _focalEntity ) ;
        visitor.visit( expression.expression() ) ;
    }

    /**
     * Add an entity field to the hierarchy
     */
    protected HierarchyEntityField addEntityField( HierarchyEntity entity, WmField field, String aggr )
    {
        // If a field with the same aggregation and name already exists, that one is returned and
        // the new object is dropped.
        return entity.findOrAddField( new HierarchyEntityField( field, aggr ) ) ;
    }
    
    /**
     * Add an expression node to the hierarchy
     */
    protected HierarchyExpression addExpNode( HierarchyEntity entity, WmExpNode node, String aggr )
    {
        return entity.findOrAddExpr( new HierarchyExpression( node, aggr ) ) ;
    }

    /**
     * Create a filter expression node
     */
    protected HierarchyExpression addExpFilter( HierarchyEntity entity, WmExpNode node, String aggr )
    {
        // The node is not registered with the entity; it is reachable only through the filtered
        // wrapper that holds it.
        return new HierarchyExpression( node, aggr ) ;
    }

    /**
     * Add a table field to the hierarchy
     */
    protected HierarchyTableField addTableField( HierarchyEntity entity, WmTableField field, String aggr )
    {
        // The table is matched by name first, then the field within that table, so callers must
        // use the returned instance.
        return entity.findOrAddTable( new HierarchyTable(field.getTable()) ).findOrAddField( new HierarchyTableField( field, aggr ) );
    }
    
    /*
     * Visitor to build the hierarchy of entities and functions
     */
    protected class HierarchyBuilderVisitor implements WmExpressionVisitor {
        /**
         * The entity and aggregation stacks track the current context; _expr is true only until
         * the first expression node after a push is recorded.
         */
        HierarchyBuilder _builder ;
        Stack _entitystack ;
        Stack _aggrstack ;
        Stack _filterstack ;
        boolean _expr ;
        protected HierarchyBuilderVisitor( HierarchyBuilder builder )
        {
            _entitystack = new Stack() ;
            _aggrstack = new Stack() ;
            _filterstack = new Stack() ;
            _builder = builder ;
            _expr = false ;
            // Seeding "NONE" means aggregation() has a value at the top level and never returns
            // null.
            pushAggregation( null ) ;
        }

        /**
         * Push an entity node onto the stack
         * 
         * @param entity The node to push on the stack
         */
        private void push( HierarchyEntity entity )
        {
            _entitystack.push( entity ) ;
            // Every new context re-arms recording, so its outermost expression node is stored
            // there.
            _expr = true ;
        }

        /**
         * Update the stack for the specified entity call
         *
         * @param entity The new focal entity
         */
        public void pushContext( WmEntity entity )
        {
            // An existing child with the same entity id is reused, and the new node is discarded.
            push( ((HierarchyEntity)_entitystack.peek()).findOrAddEntity( new HierarchyEntityImpl( entity ) )) ;
        }
        
        /**
         * Update the stack for the specified entity call
         *
         * @param entity The new focal entity
         * @param filter The filtering expression for the context
         */
        public void pushContext( WmEntity entity, WmExpNode filter )
        {
            // The base is pushed before the filter is built because filter() attaches the filter's
            // fields to the entity on top of the stack.
            HierarchyEntity base = ((HierarchyEntity)_entitystack.peek()).findOrAddEntity(new HierarchyEntityImpl(entity)) ;
            push( base );
            try {
                HierarchyEntityFiltered filtered = new HierarchyEntityFiltered( base, filter( filter ) ) ;
                // The filtered wrapper replaces the base, so later expressions in this context
                // receive the filter.
                _entitystack.pop() ;
                push( filtered ) ;
            }
            catch ( Exception exp ) {
                //dud filter
            }
        }

        /**
         * Pop the stack for the specified entity call
         */
        public WmEntity popContext()
        {
            // Must pair with a pushContext; for a filtered context it returns the underlying
            // entity.
            return ((HierarchyEntity)_entitystack.pop()).getEntity() ;
        }

        /**
         * Return the context of the hierarchy
         */
        public WmEntity context()
        {
            return ((HierarchyEntity)_entitystack.peek()).getEntity() ;
        }

        /**
         * Update the stack for the specified Aggregation
         */
        public void pushAggregation( String aggr)
        {
            // Null becomes "NONE" because the compareTo methods call compareTo on the aggregation
            // string.
            if ( aggr == null ) aggr = "NONE" ;
            _aggrstack.push( aggr ) ;
        }

        /**
         * Pop the stack for the specified Aggregation
         */
        public String popAggregation()
        {
            return (String) _aggrstack.pop() ;
        }

        
        /**
         * Return the current aggregation
         */
        protected String aggregation()
        {
            return (String) _aggrstack.peek() ;
        }
        
        /**
         * Visit multiple expressions
         */
        public void visit( List expressions ) throws Exception
        {
            // A null or empty list does nothing.
            if ( expressions != null && expressions.size() != 0 )
            {
                for ( int index = 0 ; index < expressions.size() ; index++ )
                {
                    Object expression = expressions.get(index) ;
                    // The first matching type wins; nulls and objects of other types are skipped.
                    if ( expression instanceof WmField ) {
                        visit( (WmField) expression ) ;
                    }
                    else if ( expression instanceof WmValue ) {
                        visit( (WmValue) expression ) ;
                    }
                    else if ( expression instanceof WmExpIdentifier ) {
                        visit( (WmExpIdentifier) expression ) ;
                    }
                    else if ( expression instanceof WmIdentifier ) {
                        visit( (WmIdentifier) expression ) ;
                    }
                    else if ( expression instanceof WmExpFunctionNode ) {
                        visit( (WmExpFunctionNode) expression ) ;
                    }
                    else if ( expression instanceof WmExpNode ) {
                        visit( (WmExpNode) expression ) ;
                    }
                }
            }
        }

        /**
         * Test for and recurse the appropriate way
         */
        protected boolean recurse( Object node ) throws Exception
        {
            boolean recurse = false ;
            // A node that implements the interface is visited through its context even if it is
            // also a template; the return value says whether any descent happened.
            if ( node instanceof ExpressionVisitorInterface ) {
                recurse = true ;
                visitContext( (ExpressionVisitorInterface) node, null ) ;
            }            
            else if ( node instanceof ExpressionVisitorTemplate ) {
                recurse = true ;
                visitChildren( (ExpressionVisitorTemplate) node ) ;
            }
            return recurse ;
        }
        
        /**
         * Visit a boolean expression node
         */
        public void visit( WmExpNode node ) throws Exception
        {
            // Only the first node after a push is recorded; nested nodes are just traversed.
            if ( _expr ) process( node ) ;
            recurse( node ) ;
        }

        /**
         * Visit a field
         */
        public void visit( WmField field ) throws Exception
        {
            // Only fields that cannot be descended into are recorded themselves.
            if ( !recurse( field ) ) process( field ) ;
        }

        /**
         * Visit a value
         */
        public void visit( WmValue value ) throws Exception
        {
        }

        /**
         * Visit an identifier
         */
        public void visit( WmIdentifier identifier ) throws Exception
        {
            identifier.visitContext( this, null ) ;
        }
        
        /**
         * Visit the context of a node
         */
        public void visitContext( ExpressionVisitorInterface node, List arguments ) throws Exception
        {
            node.visitContext( this, arguments ) ;
        }

        /**
         * Visit the child nodes of a node
         */
        public void visitChildren( ExpressionVisitorTemplate node ) throws Exception
        {
            // The template's array is wrapped as a list so each element goes through the type
            // dispatch above.
            visit( Arrays.asList( node.visitTemplate() ) ) ;
        }
        
        public void process( WmExpNode expression )
        {
            // Clearing the flag keeps sub-expressions of this node from being recorded separately.
            _expr = false ;
            String exp = expression.expressionString() ;
            System.err.println( "Node: " + exp ) ;
            HierarchyEntity entity = (HierarchyEntity)_entitystack.peek() ;
            // An expression with the same text and aggregation already at this entity is reused.
            _builder.addExpNode( entity, expression, aggregation() ) ;
        }

        public void process( WmField field )
        {
            HierarchyEntity entity = (HierarchyEntity) _entitystack.peek() ;
            // Table fields go under their table and virtual fields under the entity; any other
            // field type is only logged.
            if ( field instanceof WmTableField ) {
                System.err.println( "TableField: " + field.fieldName() ) ;
                WmTableField tablefield = (WmTableField) field ;
                _builder.addTableField( entity, tablefield, aggregation() ) ;
            }
            else if ( field instanceof WmVirtualField ) {
                System.err.println( "VirtualField: " + field.fieldName() ) ;
                _builder.addEntityField( entity, field, aggregation() ) ;
            }
            else {
                System.err.println( "Unknown field: " + field.fieldName() ) ;
            }
        }

        public HierarchyExpression filter( WmExpNode expression ) throws Exception
        {
            // Clearing the flag keeps the filter node itself from being recorded as an entity
            // expression.
            _expr = false ;
            String exp = expression.expressionString() ;
            System.err.println( "Filter: " + exp ) ;
            HierarchyEntity entity = (HierarchyEntity) _entitystack.peek() ;
            // The children are visited so fields used by the filter are added to the entity on top
            // of the stack.
            visitChildren( expression ) ;
            return _builder.addExpFilter( entity, expression, aggregation() ) ;
        }
    }
}
