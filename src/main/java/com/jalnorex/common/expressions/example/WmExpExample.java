package com.jalnorex.common.expressions.example;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpEntityWriter;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpression;
import com.jalnorex.common.expressions.dictionary.MockDictionary;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * The README's example: makes an expression for an entity of a mock dictionary (Network, its
 * Cells, their Carriers) and prints its text, its optimized text and the entities it uses.
 * Arguments: entity expression.
 */
public class WmExpExample
{
  public static void main( String[] args ) throws Exception
  {
    MockDictionary dictionary = new MockDictionary( new String[] { "Network", "Cell", "Carrier" } );
    WmExpression expression;
    try
    {
      expression = new WmExpFactory( dictionary ).make( args[0], args[1] );
    }
    catch ( WmDictionaryException e )
    {
      // Printed here, while the program runs: a launcher may no longer load the message's classes.
      System.err.println( e.getMessage() );
      System.exit( 1 );
      return;
    }
    System.out.println( "text:      " + expression.asString() );
    expression.optimize();
    System.out.println( "optimized: " + expression.asString() );

    WmExpEntityWriter writer = new WmExpEntityWriter();
    writer.write( expression.expression(), null );
    TreeSet<String> names = new TreeSet<String>();
    for ( Iterator<WmEntity> i = writer.iterator(); i.hasNext(); )
      names.add( i.next().entityName() );
    System.out.println( "entities:  " + names );
  }
}
