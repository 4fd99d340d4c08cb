package com.eviware.soapui.ui;

import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ToggleViewItemMessage {
    private final String name;
    private final boolean selected;

    public ToggleViewItemMessage(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ToggleViewItemMessage)) {
            return false;
        }
        ToggleViewItemMessage other = (ToggleViewItemMessage) o;
        return selected == other.selected && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, selected);
    }
}
