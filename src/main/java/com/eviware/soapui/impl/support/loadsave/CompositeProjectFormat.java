/*
 * Lists the composite project format versions with their string labels. fromString finds a label
 * by linear search and returns null for an unknown label such as "1.4" or for null. toString
 * returns the bare label.
 */
package com.eviware.soapui.impl.support.loadsave;

public enum CompositeProjectFormat {
    V1_2("1.2"),
    V1_3("1.3");
    
    private final String format;

    private CompositeProjectFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
    
    public static CompositeProjectFormat fromString(String format) {
        for (CompositeProjectFormat compositeProjectFormat : CompositeProjectFormat.values()) {
            if (compositeProjectFormat.getFormat().equals(format)) {
                return compositeProjectFormat;
            }
        }
        
        return null;
    }
    
    @Override
    public String toString() {
        return format;
    }
}
