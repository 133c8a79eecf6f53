package com.jalnorex.common.logging;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * Hands out the log4j loggers of the library's classes.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static Logger getLogger(Class clazz) {
        return Logger.getLogger(clazz);
    }

    /**
     * The logging context of the current thread (log4j's nested diagnostic context), or null
     * when none is set.
     */
    public static String getCurrentContext() {
        return NDC.get();
    }
}
