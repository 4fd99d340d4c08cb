/*
 * Holds one API entry from a listing response: title, owner, spec name, URL, OAS version, version
 * lists, flags and timestamps. It is filled through setters. setVersions cleans each version
 * string as it stores it, so getVersions returns the cleaned values. compareEntry decides whether
 * two entries are the same using only the title, owner and URL.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import java.util.Date;
import java.util.Objects;

public class SwaggerApiDescriptionEntry {
    private String title;
    private String specName;
    private String owner;
    private String oasVersion;
    private String defaultVersion;
    /**
     * Set only through setSelectedVersion; nothing in the parser fills it.
     */
    private String selectedVersion;
    private String[] versions;
    private boolean isPrivate;
    private boolean isPublished;
    private Date updated;
    private Date created;
    /**
     * Holds the total count from the whole response, so every entry built from one response has
     * the same value.
     */
    private int totalCount;
    private String swaggerUrl;

    public String getSwaggerUrl() {
        return swaggerUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSpecName() {
        return specName;
    }

    public String getOwner() {
        return owner;
    }

    public String getOasVersion() {
        return oasVersion;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }

    public String getSelectedVersion() {
        return selectedVersion;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setSelectedVersion(String selectedVersion) {
        this.selectedVersion = selectedVersion;
    }

    public String[] getVersions() {
        return versions;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

    public void setTitle(String name) {
        title = name;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSwaggerUrl(String swaggerUrl) {
        this.swaggerUrl = swaggerUrl;
    }

    public void setOasVersion(String oasVersion) {
        this.oasVersion = oasVersion;
    }

    public void setDefaultVersion(String defaultVersion) {
        this.defaultVersion = defaultVersion;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Precondition: the array and every element must be non-null, because parseVersion reads its
     * length and calls startsWith on each element.
     */
    public void setVersions(String[] versions) {
        versions = parseVersion(versions);
        this.versions = versions;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Strips one leading marker and trims only when a marker was removed. For example, "*-1.0"
     * becomes "1.0", "* 2.0" becomes "2.0", "-beta" becomes "beta", and "1.0 " stays untrimmed.
     * The "*-" test comes first; otherwise the "*" branch would turn "*-1.0" into "-1.0".
     */
    private String[] parseVersion(String[] versions) {
        String[] result = new String[versions.length];
        for (int index = 0; index < versions.length; index++) {
            if (versions[index].startsWith("*-")) {
                result[index] = versions[index].substring(2).trim();
            } else if (versions[index].startsWith("*") || versions[index].startsWith("-")) {
                result[index] = versions[index].substring(1).trim();
            } else {
                result[index] = versions[index];
            }
        }
        return result;
    }

    /**
     * Matches entries on title, owner and swaggerUrl only, with two nulls counting as equal.
     * Versions, flags and dates are ignored. This is not an equals override, so collections and
     * hashing do not use it.
     */
    public boolean compareEntry(SwaggerApiDescriptionEntry entryToCompare) {
        if (this == entryToCompare) {
            return true;
        }
        if (entryToCompare == null) {
            return false;
        }

        if (!Objects.equals(title, entryToCompare.title)) {
            return false;
        }

        if (!Objects.equals(owner, entryToCompare.owner)) {
            return false;
        }

        if (!Objects.equals(swaggerUrl, entryToCompare.swaggerUrl)) {
            return false;
        }

        return true;
    }
}
