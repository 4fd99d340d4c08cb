package com.eviware.soapui.support.editor.inspectors.attachments;

import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Guesses the content type of an attached file from its name.
 */
public final class ContentTypeHandler {
    public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    private static final Map<String, String> EXTRA = Map.of(
            "json", "application/json",
            "xml", "application/xml",
            "yaml", "application/yaml",
            "yml", "application/yaml",
            "pdf", "application/pdf",
            "zip", "application/zip",
            "csv", "text/csv");

    private ContentTypeHandler() {
    }

    public static String getContentTypeFromFilename(String fileName) {
        if (fileName == null) {
            return DEFAULT_CONTENT_TYPE;
        }
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = EXTRA.get(extension);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(fileName);
        }
        return type == null ? DEFAULT_CONTENT_TYPE : type;
    }
}
