package com.jalnorex.common.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the library's classes afresh (so their static settings are read again) and hides one
 * settings file; made the thread's context class loader, through which the settings are read.
 */
public class HidingClassLoader extends URLClassLoader {

    private final String _hidden;

    public HidingClassLoader(String hidden) {
        super(new URL[] { DeploymentProps.class.getProtectionDomain().getCodeSource().getLocation() },
                HidingClassLoader.class.getClassLoader());
        _hidden = hidden;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && name.startsWith("com.jalnorex.")) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    // a test class: the parent's
                }
            }
            return c != null ? c : super.loadClass(name, resolve);
        }
    }

    @Override
    public URL getResource(String name) {
        return name.equals(_hidden) ? null : super.getResource(name);
    }

    /** Calls a static, no-argument method of a fresh copy of the class without the hidden file. */
    public Object call(String className, String method) throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(this);
        try {
            return Class.forName(className, true, this).getMethod(method).invoke(null);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
