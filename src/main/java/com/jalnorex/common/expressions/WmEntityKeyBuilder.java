/*
 * Builds an in-memory tree of key nodes, one per entity name, from the child/parent entity pairs
 * stored in the database, then attaches keys from entities and relations to the matching nodes.
 * buildEntityTree fills the shared _nodes map and must run before addEntityKeys or
 * addRelationKeys. Those two methods change nothing for names that have no node.
 */
package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.exception.WmInvalidDictionaryException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class WmEntityKeyBuilder
{
  private static final Logger _logger = LogHelper.getLogger(WmEntityKeyBuilder.class);

  /**
   * Maps an entity name to its WmKeyNode. Only buildEntityTree adds entries, and each name gets
   * one node that later rows reuse.
   */
  HashMap _nodes = new HashMap();

  public void buildEntityTree(Connection conn) throws WmDictionaryException
  {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try
      {
          // Selects each child/parent entity name pair from contexts whose use is 'R'. wmn_entity
          // is joined twice, as e for the child and as p for the parent.
          pstmt = conn.prepareStatement("SELECT e.entity_name, p.entity_name \n"
                  + "  FROM wmn_context c, wmn_entity_context ec, wmn_entity e, wmn_entity p \n"
                  + " WHERE c.context_use = 'R' \n"
                  + "   AND ec.context_id = c.context_id \n"
                  + "   AND e.entity_id = ec.entity_id \n"
                  + "   AND p.entity_id = ec.parent_entity_id ");
          rs = pstmt.executeQuery();
          while (rs.next())
          {
              String childName = rs.getString(1);
              String parentName = rs.getString(2);
              // The parent is resolved first so the child can link to it. A name created earlier
              // as some row's child is reused, so rows A->B and B->C join into one chain.
              WmKeyNode parentNode = findKeyNode(parentName);
              if ( parentNode == null )
              {
                  parentNode = new WmKeyNode(parentName);
                  _nodes.put(parentName, parentNode);
              }
              WmKeyNode childNode = findKeyNode(childName);
              if ( childNode == null )
              {
                  // construct node with keyNodeName and set parent
                  childNode = new WmKeyNode(childName, parentNode);
                  _nodes.put(childName, childNode);
              }
              else // add parent
              {
                // The node already exists, for example because an earlier row created it as a
                // parent without a parent of its own. This row supplies that parent.
                childNode.setParent(parentNode);
              }
          }
      }
      catch (SQLException e)
      {
          // Logs the message and the query text, then wraps the exception so callers receive a
          // dictionary exception instead of an SQLException.
          _logger.error("buildEntityTree: " + e.getMessage());
          _logger.error("buildEntityTree: " + "SELECT e.entity_name, p.entity_name \n"
              + "  FROM wmn_context c, wmn_entity_context ec, wmn_entity e, wmn_entity p \n"
              + " WHERE c.context_use = 'R' \n"
              + "   AND ec.context_id = c.context_id \n"
              + "   AND e.entity_id = ec.entity_id \n"
              + "   AND p.entity_id = ec.parent_entity_id ");
          throw new WmInvalidDictionaryException(e);
      }
      finally
      {
          // Both are closed whether the query succeeded or failed, and either may still be null if
          // prepareStatement threw. The connection is not closed here; it belongs to the caller.
          WmSqlUtil.close(rs, pstmt);
      }
  }

  public WmKeyNode  findKeyNode( String entityName)
  {
      return (WmKeyNode) _nodes.get(entityName);
  }

  /**
   * Each element is cast to WmEntity. An entity with no node from buildEntityTree is skipped.
   */
  public void addEntityKeys( Collection collection )
  {
      Iterator entities = collection.iterator();
      while ( entities.hasNext() )
      {
          WmEntity ent = (WmEntity) entities.next();
          WmKeyNode node = findKeyNode(ent.entityName());
          if ( node != null )
          {
              node.appendKeys(ent);
          }
      }
  }

  /**
   * A parent relation keys the node of its target entity, and any other relation keys the node of
   * its source entity. A relation never given details keeps isParent false and so uses fromEntity.
   */
  public void addRelationKeys( WmEntityRelation relation )
  {
      String name;
      if ( relation.isParent() )
          name = relation.toEntity().entityName();
      else
          name = relation.fromEntity().entityName();

      WmKeyNode node = findKeyNode(name);
      if ( node != null )
      {
          node.appendKeys(relation);
      }
  }
}
