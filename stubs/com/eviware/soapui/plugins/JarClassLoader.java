package com.eviware.soapui.plugins;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
public class JarClassLoader extends URLClassLoader {
    public JarClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
