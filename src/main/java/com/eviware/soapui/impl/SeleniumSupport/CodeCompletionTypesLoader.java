/*
 * Loads the classes from the extension class loader's jars into editor code completion. For each
 * URL, the jar is registered with the JarManager as a class-file source. Its .class entries are
 * then folded into a nested tree keyed by path segment, and that tree is walked so that every
 * class is added as a type declaration on the JavaScript completion provider. It returns false
 * when no core is available or when a jar cannot be read.
 */
package com.eviware.soapui.impl.SeleniumSupport;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.SoapUIExtensionClassLoader;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.fife.rsta.ac.java.JarManager;
import org.fife.rsta.ac.java.Util;
import org.fife.rsta.ac.java.buildpath.JarLibraryInfo;
import org.fife.rsta.ac.js.SourceCompletionProvider;
import org.fife.rsta.ac.js.ast.type.TypeDeclaration;

public class CodeCompletionTypesLoader {

    /**
     * It returns true only after every URL is processed. An IOException on one jar ends the loop,
     * so the jars before it stay registered and the method returns false.
     */
    public static boolean loadTypes(
            JarManager jarManager,
            SourceCompletionProvider sourceCompletionProvider ) {
        try {
            SoapUICore soapUICore = ApplicationEnvironment.getSoapUICore();
            if (soapUICore == null) {
                return false;
            }
            SoapUIExtensionClassLoader classLoader = soapUICore.getExtensionClassLoader();
            for( URL url : classLoader.getURLs() ) {
                // URL file parts are percent-encoded, so they are decoded first (for example %20
                // becomes a space) to get a usable file path.
                String file = URLDecoder.decode( url.getFile(), StandardCharsets.UTF_8.name() );
                JarLibraryInfo magic = new JarLibraryInfo( file );
                jarManager.addClassFileSource( magic );

                // The tree is rebuilt for each jar, and registration starts at the root with an
                // empty package prefix.
                TreeMap packageMap = createPackageMap( magic.getJarFile() );
                registerPackageClasses( "", packageMap, sourceCompletionProvider );
            }
            return true;
        }
        catch( IOException e ) {
            Logging.logError( e );
            return false;
        }
    }
    /**
     * Creates a tree map of packages to classes.
     *
     * @param jar The jar file to scan.
     * @return The package map.
     * @throws IOException
     *             If a problem occurs loading the jar or its classes.
     */
    private static TreeMap createPackageMap(File jar) throws IOException {

        // Keys are path segments. A TreeMap value marks a package and null marks a class; for
        // example, com/foo/Bar.class and com/foo/Baz.class give {com={foo={Bar=null, Baz=null}}}.
        TreeMap packageMap = new TreeMap();

        // The jar is closed in the finally block even if reading its entries throws.
        JarFile jarFile = new JarFile(jar);
        try {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();

                // We only care about .class files contained in this jar

                if(name.endsWith(".class")) {
                    // The 6 characters removed are ".class", so com/foo/Bar.class becomes
                    // com/foo/Bar; a nested class such as Outer$Inner keeps its $ and stays one
                    // segment.
                    name = name.substring(0, name.length()-6);
                    String[] items = Util.splitOnChar(name, '/');
                    Map map = packageMap;
                    // Every segment except the last is a package. Missing levels are created on
                    // demand, so classes in the same package share one map.
                    for (int i=0; i<items.length-1; i++) {
                        TreeMap sub = (TreeMap)map.get(items[i]);
                        if (sub==null) {
                            sub = new TreeMap();
                            map.put(items[i], sub);
                        }
                        map = sub;
                    }
                    String className = items[items.length-1];
                    map.put(className, null);

                }

            }

        } finally {
            jarFile.close();
        }

        return packageMap;

    }

    /**
     * currentPkg is the dotted prefix built so far, and the recursion goes one map level per
     * package segment.
     */
    private static void registerPackageClasses(String currentPkg, TreeMap map, SourceCompletionProvider scProvider) {

        for(Object o : map.entrySet()) {
            // A fresh builder is made for each entry, so sibling packages do not pick up each
            // other's names.
            StringBuilder pkgName = new StringBuilder(currentPkg);
            Map.Entry<String, TreeMap> entry = (Map.Entry<String, TreeMap>)o;
            String classOrPkgName = entry.getKey();
            TreeMap value = entry.getValue();
            if(value == null) {
                // It's a class
                scProvider.getTypesFactory().addType(classOrPkgName,
                        new TypeDeclaration(currentPkg, classOrPkgName, classOrPkgName, false, true));
            }
            else {
                // It's a package; recurse
                if (pkgName.length() > 0) {
                    // The dot goes only between segments, so a top-level com gives "com" and its
                    // child foo gives "com.foo".
                    pkgName.append('.');
                }
                pkgName.append(classOrPkgName);
                registerPackageClasses(pkgName.toString(), value, scProvider);
            }
        }

    }

}
