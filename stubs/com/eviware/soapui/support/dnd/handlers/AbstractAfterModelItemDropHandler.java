package com.eviware.soapui.support.dnd.handlers;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractAfterModelItemDropHandler<T, U> {
}
