/*
 * Parses a UDC field's source text against the field's own entity and returns the root expression
 * node. Each call uses a new parse-only dictionary and a new factory, so calls share no state, and
 * any parse failure gives null.
 */
package com.jalnorex.common.expressions.udc;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmUDCField;
import com.jalnorex.common.expressions.dictionary.ParseOnlyDictionary;
import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

public class WmUDCExpressionParser {

    private static final Logger _logger = LogHelper.getLogger(WmUDCExpressionParser.class);

    public static WmExpNode parseUDC(final WmUDCField ce) throws LocalizedException {
        // The guard avoids building the message string when debug logging is off.
        if (_logger.isDebugEnabled()) _logger.debug("Parsing UDC source [" + ce.getSource() + "]");

        ParseOnlyDictionary dict = new ParseOnlyDictionary();
        WmExpFactory fac = new WmExpFactory(dict);

        WmEntity selEnt = ce.entity();
        WmExpNode eleroot = null;

        try {
            // The entity comes from the field itself, so identifiers in the source resolve
            // relative to that entity.
            eleroot = fac.parse(selEnt, ce.getSource(), true);
        } catch (Throwable t) {
            // Every Throwable, Errors included, is logged with the source and not rethrown.
            _logger.error("Error parsing the expression [" + ce.getSource() + "]" ,  t);
        }

        // This is still null if parsing threw, so callers must check for null.
        return eleroot;
    }
}
