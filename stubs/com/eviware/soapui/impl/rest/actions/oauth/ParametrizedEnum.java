package com.eviware.soapui.impl.rest.actions.oauth;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An enum whose constants stand for request parameter values; by default the constant's name.
 */
public interface ParametrizedEnum {
    default String value() {
        return ((Enum<?>) this).name();
    }
}
