package com.eviware.soapui;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the class loader of
 * extension jars.
 */
public class SoapUIExtensionClassLoader extends URLClassLoader {

    public SoapUIExtensionClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    public static SoapUIClassLoaderState ensure() {
        return new SoapUIClassLoaderState();
    }

    public static class SoapUIClassLoaderState {
        private final ClassLoader previous = Thread.currentThread().getContextClassLoader();

        public void restore() {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
