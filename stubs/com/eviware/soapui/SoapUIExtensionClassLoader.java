package com.eviware.soapui;

import groovy.lang.GroovyClassLoader;

import java.net.URL;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the class loader of
 * extension jars, a Groovy class loader, so that the script engine's loader can compile its
 * library scripts against it.
 */
public class SoapUIExtensionClassLoader extends GroovyClassLoader {

    public SoapUIExtensionClassLoader(URL[] urls, ClassLoader parent) {
        super(parent);
        for (URL url : urls) {
            addURL(url);
        }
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
