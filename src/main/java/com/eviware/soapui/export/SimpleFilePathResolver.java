/*
 * Resolves each zip entry to its own unchanged name, but throws IllegalArgumentException when the
 * name is absolute or climbs out of the target folder.
 */
package com.eviware.soapui.export;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;

public class SimpleFilePathResolver implements FilePathResolver {

    @Override
    public String resolve( ZipEntry zipEntry ) {
        return checkRelative( zipEntry.getName() );
    }

    private static String checkRelative( String name ) {
        Path path = Paths.get( name ).normalize();
        // The check runs on the normalized path, so b/../../c is caught as ../c, while /abs is
        // caught because it has a root.
        if( path.getRoot() != null || path.startsWith( ".." ) ) {
            throw new IllegalArgumentException( "Zip entry points outside the target folder: " + name );
        }
        return name;
    }
}
