/*
 * Turns expression text into an analyzed node tree and wraps it as a WmExpression tied to a
 * context entity. The path runs make, then process, then parse (ANTLR lexer and parser), then
 * analyze (linking and type checking over a WmExpStack). The dictionary serves entity lookup,
 * function lookup in the parser, and analysis. Failures are logged at warn level and thrown as
 * dictionary exceptions, and a null result from either phase becomes WmInvalidCalcException.
 */
package com.jalnorex.common.expressions;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.jalnorex.common.expressions.exception.WmEntityNotFoundException;
import com.jalnorex.common.expressions.exception.WmInvalidCalcException;
import com.jalnorex.common.expressions.exception.WmParseFailedException;
import com.jalnorex.common.expressions.function.WmExpTrendFunctionNode;
import com.jalnorex.common.expressions.parser.WmAntlrLexer;
import com.jalnorex.common.expressions.parser.WmAntlrParser;
import com.jalnorex.common.logging.LogHelper;

import java.io.StringReader;

import org.apache.log4j.Logger;

public class WmExpFactory
{
  private static final Logger _logger = LogHelper.getLogger(WmExpFactory.class);

  private WmExpDictionary _dictionary = null;

  public WmExpFactory( WmExpDictionary dictionary )
  {
    _dictionary = dictionary;
  }

  public WmExpression make( String entityName, String expression ) throws WmDictionaryException
  {
    return this.make( entityName, expression, false );
  }

  public WmExpression make( WmEntity contextEntity, String expressionString ) throws WmDictionaryException
  {
     return this.make( contextEntity, expressionString, false );
  }

  public WmExpression make( String contextEntityName, String expressionString, boolean udcAllowed ) throws WmDictionaryException
  {
    // If the name resolves to null, a WmEntityNotFoundException carrying that name is thrown
    // instead of passing null on.
    WmEntity contextEntity = _dictionary.findEntity( contextEntityName );
    if ( contextEntity == null )
      throw new WmEntityNotFoundException( contextEntityName );
    return this.make( contextEntity, expressionString, udcAllowed );
  }

  public WmExpression make( WmEntity contextEntity, String expressionString, boolean udcAllowed ) throws WmDictionaryException
  {
    // A null entity passed directly gets a not-found exception without a name.
    if ( contextEntity == null )
      throw new WmEntityNotFoundException();

    WmExpNode rootNode = process( contextEntity, expressionString, udcAllowed );
    return new WmExpression( expressionString, contextEntity, rootNode );
  }

  public WmExpNode process( WmEntity contextEntity, String expressionString, boolean udcAllowed ) throws WmDictionaryException
  {
    // hand it to parse() for parsing
    WmExpNode rootNode = parse( contextEntity, expressionString, udcAllowed );

    // do the linking and type checking
    return analyze( rootNode, contextEntity, expressionString );
  }

  public WmExpNode parse( WmEntity contextEntity, String expressionString, boolean udcAllowed ) throws WmDictionaryException
  {
    // A new lexer and parser are created on each call, so no parse state carries over between
    // expressions.
    WmAntlrLexer lexer = new WmAntlrLexer( new StringReader(expressionString) );
    WmAntlrParser parser = new WmAntlrParser( lexer );
    parser.setDictionary( _dictionary ); // for function lookup
    parser.setUDC( udcAllowed );

    // Text starting with "projectTime" or with the trend function's name always parses with UDC
    // enabled, even when udcAllowed is false. The check is case-sensitive and does not skip
    // leading spaces, so " projectTime(...)" keeps the caller's setting.
    if ( expressionString.startsWith("projectTime") || expressionString.startsWith(WmExpTrendFunctionNode.FUNCTION_NAME) )
      parser.setUDC(true);

    WmExpNode resultNode = null;
    try
    {
      // Both ANTLR exception types are handled the same way: the entity and the text are logged,
      // and the error is wrapped with that context.
      resultNode = parser.expression();
    }
    catch ( TokenStreamException s )
    {
        _logger.warn("Expression parse failed: [" + contextEntity.entityName() + "]![" + expressionString + "]");
        _logger.warn(s.getMessage());
        throw new WmParseFailedException(s, contextEntity, expressionString);
    }
    catch ( RecognitionException s )
    {
        _logger.warn("Expression parse failed: [" + contextEntity.entityName() + "]![" + expressionString + "]");
        _logger.warn(s.getMessage());
        throw new WmParseFailedException(s, contextEntity, expressionString);
    }
    // A null tree without an exception is also rejected, so callers never receive a null root.
    if ( resultNode == null )
      throw new WmInvalidCalcException( contextEntity, expressionString );

    return resultNode;
  }

  public WmExpNode analyze( WmExpNode node, WmEntity contextEntity, String expressionString ) throws WmDictionaryException
  {
      WmExpNode resultNode = null;
      try
      {
          // A fresh stack seeded with the dictionary and the context entity is used for each
          // analysis. The node returned may differ from the input, which is why the result is
          // kept.
          resultNode = node.analyze( new WmExpStack( _dictionary, contextEntity) );
      }
      catch (WmDictionaryException e)
      {
          _logger.warn("Expression analyze failed: [" + contextEntity.entityName() + "]![" + expressionString + "]");
          _logger.warn(e.getMessage());
          // The same exception is rethrown after logging, so its type is unchanged for the caller.
          throw e;
      }
      if ( resultNode == null )
          throw new WmInvalidCalcException( contextEntity, expressionString );

      return resultNode;
  }
}
