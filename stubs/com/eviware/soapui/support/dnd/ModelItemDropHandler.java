package com.eviware.soapui.support.dnd;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ModelItemDropHandler<T> {
    boolean canDrop(Object source, T target, int dropType, int dropPosition);

    boolean drop(Object source, T target, int dropType, int dropPosition);

    String getDropInfo(Object source, T target, int dropType, int dropPosition);
}
