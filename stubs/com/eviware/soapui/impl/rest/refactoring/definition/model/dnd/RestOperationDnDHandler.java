package com.eviware.soapui.impl.rest.refactoring.definition.model.dnd;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RestOperationDnDHandler {
}
