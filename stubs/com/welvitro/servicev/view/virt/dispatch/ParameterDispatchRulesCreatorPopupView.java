package com.welvitro.servicev.view.virt.dispatch;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ParameterDispatchRulesCreatorPopupView {
}
