package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A text child of a refactored XML value.
 */
public class ValueText implements ValueChild {
    private final String text;

    public ValueText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
