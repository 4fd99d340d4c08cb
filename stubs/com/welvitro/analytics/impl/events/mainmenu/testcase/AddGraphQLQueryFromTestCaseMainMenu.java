package com.welvitro.analytics.impl.events.mainmenu.testcase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLQueryFromTestCaseMainMenu {
}
