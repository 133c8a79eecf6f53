header {
package com.jalnorex.common.expressions.parser;

import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmValue;
import com.jalnorex.common.expressions.basic.*;
import com.jalnorex.common.expressions.udc.WmUDCIdentifier;
import com.jalnorex.common.expressions.udc.WmUDCIdentifierAttrNode;

import java.util.Vector;
}

/**
 * Expression grammar. Precedence, lowest first: ?:, ||, &&, |, XOR, &, = !=, < <= > >=,
 * << >> >>>, + -, * / %, unary - + ! ~ and casts, ^ (right-associative). The whole input must be
 * one expression. [entity]![peg] is read only when UDC is on.
 */
class WmAntlrParser extends Parser;
options { k = 2; defaultErrorHandler = false; }
{
  private WmExpDictionary _dictionary = null;
  private boolean _udc = false;

  public void setDictionary( WmExpDictionary dictionary ) { _dictionary = dictionary; }
  public void setUDC( boolean udc ) { _udc = udc; }

  // An integer too large for an int is kept as a double.
  private static WmValue number( String text )
  {
    try { return new WmExpIntAttr( Integer.parseInt(text) ); }
    catch ( NumberFormatException e ) { return new WmExpDoubleAttr( Double.parseDouble(text) ); }
  }

  private WmExpNode function( String name, Vector<WmExpNode> args ) throws SemanticException
  {
    WmExpNode n = _dictionary.makeFunction( name, args, _udc );
    if ( n == null )
      throw new SemanticException( "unknown function " + name );
    return n;
  }
}

expression returns [WmExpNode n = null] : n=ternary EOF ;

ternary returns [WmExpNode n = null] { WmExpNode a, b; }
  : n=logicalOr ( QUESTION a=ternary COLON b=ternary { n = new WmExpTernaryNode(n, a, b); } )? ;

logicalOr returns [WmExpNode n = null] { WmExpNode r; }
  : n=logicalAnd ( OR r=logicalAnd { n = new WmExpOrNode(n, r); } )* ;

logicalAnd returns [WmExpNode n = null] { WmExpNode r; }
  : n=bitOr ( AND r=bitOr { n = new WmExpAndNode(n, r); } )* ;

bitOr returns [WmExpNode n = null] { WmExpNode r; }
  : n=bitXor ( BOR r=bitXor { n = new WmExpBitOrNode(n, r); } )* ;

bitXor returns [WmExpNode n = null] { WmExpNode r; }
  : n=bitAnd ( "XOR" r=bitAnd { n = new WmExpBitXORNode(n, r); } )* ;

bitAnd returns [WmExpNode n = null] { WmExpNode r; }
  : n=equality ( BAND r=equality { n = new WmExpBitAndNode(n, r); } )* ;

equality returns [WmExpNode n = null] { WmExpNode r; }
  : n=relational ( EQ r=relational { n = new WmExpEqualityNode(n, r); }
                 | NE r=relational { n = new WmExpInequalityNode(n, r); } )* ;

relational returns [WmExpNode n = null] { WmExpNode r; }
  : n=shift ( LT r=shift { n = new WmExpLTNode(n, r); }
            | LE r=shift { n = new WmExpLENode(n, r); }
            | GT r=shift { n = new WmExpGTNode(n, r); }
            | GE r=shift { n = new WmExpGENode(n, r); } )* ;

shift returns [WmExpNode n = null] { WmExpNode r; }
  : n=additive ( SHL r=additive { n = new WmExpShiftLeftNode(n, r); }
               | SHR r=additive { n = new WmExpShiftRightNode(n, r); }
               | USHR r=additive { n = new WmExpBitShiftRightNode(n, r); } )* ;

additive returns [WmExpNode n = null] { WmExpNode r; }
  : n=multiplicative ( PLUS r=multiplicative { n = new WmExpAdditionNode(n, r); }
                     | MINUS r=multiplicative { n = new WmExpSubtractionNode(n, r); } )* ;

multiplicative returns [WmExpNode n = null] { WmExpNode r; }
  : n=unary ( STAR r=unary { n = new WmExpMultiplicationNode(n, r); }
            | DIV r=unary { n = new WmExpDivisionNode(n, r); }
            | MOD r=unary { n = new WmExpModuloNode(n, r); } )* ;

unary returns [WmExpNode n = null]
  : MINUS n=unary { n = new WmExpUnaryMinusNode(n); }
  | PLUS n=unary { n = new WmExpUnaryPlusNode(n); }
  | NOT n=unary { n = new WmExpNotNode(n); }
  | TILDE n=unary { n = new WmExpBitNotNode(n); }
  | LPAREN "INT" RPAREN n=unary { n = new WmExpIntCastNode(n); }
  | LPAREN "FLOAT" RPAREN n=unary { n = new WmExpFloatCastNode(n); }
  | LPAREN "STRING" RPAREN n=unary { n = new WmExpStringCastNode(n); }
  | n=power
  ;

power returns [WmExpNode n = null] { WmExpNode r; }
  : n=primary ( POW r=unary { n = new WmExpPowNode(n, r); } )? ;

primary returns [WmExpNode n = null] { WmExpIdentifier id; Vector<WmExpNode> args; String s, p; }
  : LPAREN n=ternary RPAREN
  | i:INTEGER { n = new WmExpLiteralAttrNode( number(i.getText()) ); }
  | d:DECIMAL { n = new WmExpLiteralAttrNode( new WmExpDoubleAttr(Double.parseDouble(d.getText())) ); }
  | t:STRING_LITERAL { n = new WmExpLiteralAttrNode( new WmExpStringAttr(t.getText()) ); }
  | "NULL" { n = new WmExpNullAttrNode(); }
  | s=name LPAREN args=arguments RPAREN { n = function(s, args); }
  | id=identifier { n = new WmExpFilterableAttrNode(id); }
  | {_udc}? LBRACK s=name RBRACK NOT LBRACK p=name RBRACK
      { n = new WmUDCIdentifierAttrNode( new WmUDCIdentifier(s, p) ); }
  ;

arguments returns [Vector<WmExpNode> v = new Vector<WmExpNode>()] { WmExpNode a; }
  : ( a=ternary { v.add(a); } ( COMMA a=ternary { v.add(a); } )* )? ;

// a.b[filter].c: each link is chained after the one before it; the head is returned.
identifier returns [WmExpIdentifier head = null] { WmExpIdentifier last; WmExpNode f; String s; }
  : s=name f=filter { head = last = new WmExpIdentifier(s, f, null); }
    ( DOT s=name f=filter { last = new WmExpIdentifier(s, f, last); } )* ;

filter returns [WmExpNode f = null] : ( LBRACK f=ternary RBRACK )? ;

name returns [String s = null] : a:ID { s = a.getText(); } | b:BRACED { s = b.getText(); } ;


class WmAntlrLexer extends Lexer;
options { k = 3; charVocabulary = '\u0000'..'\uFFFE'; testLiterals = false; }

WS : ( ' ' | '\t' | '\r' | '\n' { newline(); } )+ { $setType(Token.SKIP); } ;

OR : "||" ;
AND : "&&" ;
BOR : '|' ;
BAND : '&' ;
EQ : '=' ;
NE : "!=" ;
NOT : '!' ;
LT : '<' ;
LE : "<=" ;
SHL : "<<" ;
GT : '>' ;
GE : ">=" ;
SHR : ">>" ;
USHR : ">>>" ;
PLUS : '+' ;
MINUS : '-' ;
STAR : '*' ;
DIV : '/' ;
MOD : '%' ;
POW : '^' ;
TILDE : '~' ;
QUESTION : '?' ;
COLON : ':' ;
LPAREN : '(' ;
RPAREN : ')' ;
LBRACK : '[' ;
RBRACK : ']' ;
COMMA : ',' ;
DOT : '.' ;

INTEGER : ( '0'..'9' )+
    ( '.' ( '0'..'9' )* ( EXPONENT )? { $setType(DECIMAL); } | EXPONENT { $setType(DECIMAL); } )? ;

protected EXPONENT : ( 'e' | 'E' ) ( '+' | '-' )? ( '0'..'9' )+ ;

STRING_LITERAL : '"'! ( ~( '"' | '\r' | '\n' ) )* '"'! ;

// A braced name is one name, whatever it holds; the braces are not part of it.
BRACED : '{'! ( ~'}' )+ '}'! ;

ID options { testLiterals = true; }
  : ( 'a'..'z' | 'A'..'Z' | '_' ) ( 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' )* ;
