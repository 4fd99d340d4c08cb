package com.welvitro.ready.ui.actions.toolbar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractToolBarAction<T> {
}
