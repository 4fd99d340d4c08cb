/*
 * Maps a zip archive entry to a resolved file path string.
 */
package com.eviware.soapui.export;

import java.util.zip.ZipEntry;

public interface FilePathResolver {
    String resolve(ZipEntry zipEntry);
}
