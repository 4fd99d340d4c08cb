package com.welvitro.analytics.impl.events.mainmenu.testcase;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLQueryFromTestCaseMainMenu extends ActionEvent {
    public AddGraphQLQueryFromTestCaseMainMenu(Object... params) {
        super(params);
    }
}
