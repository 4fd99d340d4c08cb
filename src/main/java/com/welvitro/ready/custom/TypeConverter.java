package com.welvitro.ready.custom;

/**
 * Converts between the string form kept in a property holder and a field value.
 */
public abstract class TypeConverter<T> {

    // transform the string value from the props,
    // to the value we want to set on the objects field
    public abstract T convert(String stringValue);

    // transform the actual value of the objects field back
    // to a string value (for persisting purposes)
    public String asString(T fieldValue) {
        // Null stays null rather than becoming the string "null".
        return fieldValue == null ? null : fieldValue.toString();
    }

    /**
     * Default used when no stored value exists; null unless overridden.
     */
    public T defaultValue() {
        return null;
    }

}
