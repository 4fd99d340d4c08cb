package com.eviware.soapui.model.iface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface InterfaceListener {
    default void requestAdded(Request request) {
    }

    default void requestRemoved(Request request) {
    }

    default void requestMoved(Request request, int fromIndex, int offset) {
    }

    default void operationAdded(Operation operation) {
    }

    default void operationRemoved(Operation operation) {
    }

    default void operationUpdated(Operation operation) {
    }

    default void operationMoved(Operation operation, int fromIndex, int offset) {
    }

    default void methodAdded(com.eviware.soapui.impl.rest.RestMethod method) {
    }

    default void methodRemoved(com.eviware.soapui.impl.rest.RestMethod method) {
    }
}
