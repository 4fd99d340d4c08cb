package com.eviware.soapui.support.components;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JPropertiesTableFactory {
    private JPropertiesTableFactory() {
    }

    /** A table already holding the name and description rows every model item shows. */
    public static <T extends ModelItem> JPropertiesTable<T> createDefaultJPropertiesTable(String title, T modelItem) {
        JPropertiesTable<T> table = new JPropertiesTable<>(title, modelItem);
        table.addProperty("Name", "name", true);
        table.addProperty("Description", "description", true);
        return table;
    }
}
