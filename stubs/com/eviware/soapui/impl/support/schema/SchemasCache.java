package com.eviware.soapui.impl.support.schema;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SchemasCache {
}
