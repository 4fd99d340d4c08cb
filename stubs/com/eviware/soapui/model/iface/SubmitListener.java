package com.eviware.soapui.model.iface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SubmitListener {
    default boolean beforeSubmit(Submit submit, SubmitContext context) {
        return true;
    }

    default void afterSubmit(Submit submit, SubmitContext context) {
    }
}
