package com.welvitro.ready.ui.actions.common.services;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class NewServiceAction {
}
