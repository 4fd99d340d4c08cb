package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.ModelSupport;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class PathUtils {
    public static final String SLASH_STRING = "/";
    public static final String BACKSLASH_STRING = "\\";

    private PathUtils() {
    }

    public static boolean isHttpPath(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return lower.startsWith("http:") || lower.startsWith("https:");
    }

    public static boolean isFilePath(String path) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        if (lower.startsWith("file:")) {
            return true;
        }
        return !lower.matches("^[a-z][a-z0-9+.-]+:.*") || lower.matches("^[a-z]:[\\\\/].*");
    }

    public static boolean isAbsolutePath(String path) {
        if (path == null) {
            return false;
        }
        if (path.toLowerCase().startsWith("file:")) {
            return true;
        }
        return new File(path).isAbsolute();
    }

    public static String ensureFilePathIsUrl(String path) {
        if (path == null || !isFilePath(path) || path.toLowerCase().startsWith("file:")) {
            return path;
        }
        return new File(path).toURI().toString();
    }

    public static boolean isValidUri(String uri) {
        if (uri == null) {
            return false;
        }
        try {
            new URI(uri.trim().replace(" ", "%20").replace('\\', '/'));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String removeTrailingSlash(String path) {
        if (path == null) {
            return null;
        }
        String result = path;
        while (result.length() > 1 && (result.endsWith("/") || result.endsWith("\\"))) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String fixForwardSlashesInPath(String path) {
        if (path == null) {
            return null;
        }
        return path.replaceAll("/{2,}", "/");
    }

    public static String denormalizePath(String path) {
        if (path == null) {
            return null;
        }
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    public static String normalizePathExtended(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).toPath().normalize().toString().replace('\\', '/');
    }

    /** Every parent directory of the given file path, nearest first. */
    public static Set<String> getFileSubdirectoriesSet(String file) {
        Set<String> result = new LinkedHashSet<>();
        File parent = new File(file).getParentFile();
        while (parent != null) {
            result.add(parent.getPath());
            parent = parent.getParentFile();
        }
        return result;
    }

    public static String expandPath(String path, AbstractWsdlModelItem<?> modelItem) {
        if (path == null) {
            return null;
        }
        // This stub only expands properties; the host also resolves a relative result against the
        // project's resource root.
        return PropertyExpander.expandProperties((ModelItem) modelItem, path);
    }

    public static String getExpandedResourceRoot(ModelItem modelItem) {
        Project project = modelItem == null ? null : ModelSupport.getModelItemProject(modelItem);
        if (project == null || project.getPath() == null) {
            return null;
        }
        // This stub always returns the folder of the project file; the host reads the project's
        // resource root setting instead.
        return new File(project.getPath()).getAbsoluteFile().getParent();
    }

    /** Whether a file exists or an http(s) address answers; the key goes in the Authorization header. */
    public static boolean targetPathExists(String path, String authorizationKey) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        if (!isHttpPath(path)) {
            String filePath = path.toLowerCase().startsWith("file:") ? URI.create(path.replace(" ", "%20")).getPath() : path;
            return new File(filePath).exists();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setRequestMethod("HEAD");
            if (authorizationKey != null && !authorizationKey.isEmpty()) {
                connection.setRequestProperty("Authorization", authorizationKey);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code < 400;
        } catch (Exception e) {
            return false;
        }
    }
}
