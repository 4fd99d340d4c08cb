package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RestOperationTreePanel<T> {
}
