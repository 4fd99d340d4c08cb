package com.eviware.soapui.impl.messagedrivenoperation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractAddSchemaToOperationAction<T> {
}
