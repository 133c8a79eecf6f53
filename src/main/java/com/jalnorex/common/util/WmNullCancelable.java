package com.jalnorex.common.util;

import java.sql.Statement;

/**
 * A cancelable that is never cancelled, for jobs whose caller gives none.
 */
public class WmNullCancelable implements WmCancelable {
    private static final WmNullCancelable _singleton = new WmNullCancelable();

    public static WmNullCancelable singleton() {
        return _singleton;
    }

    public void checkCancellation() {
    }

    public void setStatement(Object key, Statement statement) {
    }

    public void clearStatement(Object key) {
    }
}
