/*
 * Value object describing a starter page, with a required title and URL plus an optional
 * description, module id, backup URL and JavaScript objects. The package-private constructor
 * validates and copies its arguments, and the getters expose the stored values.
 */
package com.eviware.soapui.ui;

import com.google.common.collect.ImmutableMap;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

public class StarterPage {
    private final String title;
    private final String description;
    private final URL url;
    private final Map<String, Object> javaScriptObjects;
    private String moduleId;
    private URL backupUrl;

    StarterPage(String title, String description, URL url, String moduleId, Map<String, Object> javaScriptObjects, URL backupUrl) {
        this.backupUrl = backupUrl;
        // A null title or URL fails fast with IllegalArgumentException, while the other arguments
        // may be null.
        if (title == null) {
            throw new IllegalArgumentException("Starter page title must not be null");
        }
        if (url == null) {
            throw new IllegalArgumentException("Starter page URL must not be null");
        }

        this.title = title;
        this.description = description;
        this.url = url;
        this.moduleId = moduleId;
        // A null map becomes an empty map, and otherwise Guava copies it. Later changes to the
        // caller's map are therefore not seen, and the stored map cannot be modified.
        this.javaScriptObjects = javaScriptObjects == null ? Collections.<String, Object>emptyMap() : ImmutableMap.copyOf(javaScriptObjects);
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Object> getJavaScriptObjects() {
        return javaScriptObjects;
    }

    public String getTitle() {
        return title;
    }

    public URL getUrl() {
        return url;
    }
    public String getModuleId() {
        return moduleId;
    }

    /**
     * Returned as a string, or null when no backup URL was given.
     */
    public String getBackupUrl() {
        return backupUrl==null?null:backupUrl.toString();
    }
}
