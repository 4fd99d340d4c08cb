package com.welvitro.analytics.impl.events.mainmenu.testcase;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLMutationFromTestCaseMainMenu extends ActionEvent {
    public AddGraphQLMutationFromTestCaseMainMenu(Object... params) {
        super(params);
    }
}
