package com.jalnorex.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A one-to-one map seen from both sides: keyMap() maps keys to values and valueMap() maps the
 * values back to their keys. A put on either side updates the other, and drops an older pair that
 * shared the key or the value, so each key has one value and each value one key. Only put keeps
 * the two sides in step.
 */
public class OneToOneMap {
    private Side _keyMap = new Side();
    private Side _valueMap = new Side();

    public OneToOneMap() {
        _keyMap._inverse = _valueMap;
        _valueMap._inverse = _keyMap;
    }

    public Map keyMap() {
        return _keyMap;
    }

    public Map valueMap() {
        return _valueMap;
    }

    private static class Side extends HashMap {
        private static final long serialVersionUID = 1L;
        Side _inverse;

        public Object put(Object key, Object value) {
            Object oldValue = super.put(key, value);
            Object oldKey = _inverse.putOne(value, key);
            if (oldValue != null && !oldValue.equals(value)) {
                _inverse.removeOne(oldValue);
            }
            if (oldKey != null && !oldKey.equals(key)) {
                removeOne(oldKey);
            }
            return oldValue;
        }

        private Object putOne(Object key, Object value) {
            return super.put(key, value);
        }

        private void removeOne(Object key) {
            super.remove(key);
        }
    }
}
