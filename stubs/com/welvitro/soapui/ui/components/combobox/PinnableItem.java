package com.welvitro.soapui.ui.components.combobox;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PinnableItem {
    private final String name;
    private boolean pinned;

    public PinnableItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PinnableItem && java.util.Objects.equals(((PinnableItem) o).name, name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
