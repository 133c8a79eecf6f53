package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.basic.WmExpNamedAttributeNode;

/**
 * node reading the vendor id field of the current entity, as vcase tests it.
 */
public class WmVendorIdExpNode extends WmExpNamedAttributeNode {

    public WmVendorIdExpNode(WmVendorIdField field)
    {
        super(field);
    }
}
