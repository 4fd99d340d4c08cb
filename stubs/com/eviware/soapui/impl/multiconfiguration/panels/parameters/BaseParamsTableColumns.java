package com.eviware.soapui.impl.multiconfiguration.panels.parameters;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Columns of a read-only metadata table.
 */
public enum BaseParamsTableColumns {
    NAME("Name", 0),
    VALUE("Value", 1);

    private final String name;
    private final int index;

    BaseParamsTableColumns(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public static BaseParamsTableColumns of(int index) {
        for (BaseParamsTableColumns column : values()) {
            if (column.index == index) {
                return column;
            }
        }
        return VALUE;
    }
}
