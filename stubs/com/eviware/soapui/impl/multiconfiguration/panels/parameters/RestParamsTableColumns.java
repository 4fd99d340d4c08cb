package com.eviware.soapui.impl.multiconfiguration.panels.parameters;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Columns of an editable REST metadata table; the first two match {@link BaseParamsTableColumns}.
 */
public enum RestParamsTableColumns {
    NAME("Name", 0),
    VALUE("Value", 1),
    TYPE("Type", 2),
    ENCODED("Encode", 3);

    private final String name;
    private final int index;

    RestParamsTableColumns(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public static RestParamsTableColumns of(int index) {
        for (RestParamsTableColumns column : values()) {
            if (column.index == index) {
                return column;
            }
        }
        return VALUE;
    }
}
