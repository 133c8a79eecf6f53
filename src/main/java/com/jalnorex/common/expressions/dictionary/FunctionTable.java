package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmExpFunctionNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Function prototypes by name, looked up in any case. Each lookup hands out a fresh copy, so the
 * caller may set its arguments.
 */
class FunctionTable {

    private Map<String, WmExpFunctionNode> _functions = new HashMap<String, WmExpFunctionNode>();

    public void add(WmExpFunctionNode prototype) {
        add(prototype.getName(), prototype);
    }

    public void add(String name, WmExpFunctionNode prototype) {
        _functions.put(name.toUpperCase(), prototype);
    }

    /**
     * A copy of the named prototype without arguments, or null for an unknown name.
     */
    public WmExpFunctionNode get(String name) {
        WmExpFunctionNode prototype = _functions.get(name.toUpperCase());
        return (prototype == null) ? null : prototype.cloneFunction();
    }
}
