package com.jalnorex.common.logging;

/**
 * Gives the log4j logger of a class through LogHelper.
 */
public final class Logger {

    private Logger() {
    }

    public static org.apache.log4j.Logger getLogger(Class clazz) {
        return LogHelper.getLogger(clazz);
    }
}
