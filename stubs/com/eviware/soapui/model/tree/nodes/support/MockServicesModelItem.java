package com.eviware.soapui.model.tree.nodes.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MockServicesModelItem {
}
