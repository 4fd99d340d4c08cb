package com.eviware.soapui.impl.wsdl.panels.assertions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One assertion type as listed in the add-assertion dialog: id, name, description, sort order.
 */
public class AssertionListEntry implements Comparable<AssertionListEntry> {
    public enum MarkerType {
        NONE, NEW, RECENT
    }

    private final String typeId;
    private final String name;
    private final String description;
    private final int sortOrder;
    private final MarkerType markerType;
    private final boolean showOnlyOnce;

    public AssertionListEntry(String typeId, String name, String description) {
        this(typeId, name, description, -1);
    }

    public AssertionListEntry(String typeId, String name, String description, int sortOrder) {
        this(typeId, name, description, sortOrder, MarkerType.NONE, false);
    }

    public AssertionListEntry(String typeId, String name, String description, int sortOrder, MarkerType markerType,
                              boolean showOnlyOnce) {
        this.typeId = typeId;
        this.name = name;
        this.description = description;
        this.sortOrder = sortOrder;
        this.markerType = markerType;
        this.showOnlyOnce = showOnlyOnce;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public boolean isShowOnlyOnce() {
        return showOnlyOnce;
    }

    @Override
    public int compareTo(AssertionListEntry other) {
        if (sortOrder != other.sortOrder) {
            return Integer.compare(sortOrder, other.sortOrder);
        }
        return String.valueOf(name).compareTo(String.valueOf(other.name));
    }
}
