/*
 * Maps each zip entry to the relative path it is extracted to: the project XML entry is renamed to
 * the configured project file name, and every other entry name is returned as it is after a check
 * that it stays inside the target folder.
 */
package com.eviware.soapui.export;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;

public class ProjectFilePathResolver implements FilePathResolver {

    private String projectFileName;

    public ProjectFilePathResolver( String projectFileName ) {
        this.projectFileName = projectFileName;
    }

    @Override
    public String resolve( ZipEntry zipEntry ) {
        if (zipEntry.getName().equals( "ready-api-project.xml" )) {
            // The project entry returns here, before checkRelative, so its configured name is not
            // run through the path check.
            return projectFileName;
        }

        return checkRelative( zipEntry.getName() );
    }

    private static String checkRelative( String name ) {
        Path path = Paths.get( name ).normalize();
        // For example, a/../../x normalizes to ../x and is rejected, while a/../x normalizes to x
        // and passes; the unnormalized name is still what gets returned.
        if( path.getRoot() != null || path.startsWith( ".." ) ) {
            throw new IllegalArgumentException( "Zip entry points outside the target folder: " + name );
        }
        return name;
    }
}
