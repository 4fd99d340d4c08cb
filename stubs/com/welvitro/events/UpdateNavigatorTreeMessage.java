package com.welvitro.events;

import com.eviware.soapui.ui.NavigatorTree;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: asks the panel that
 * shows this navigator tree to rebuild it.
 */
public class UpdateNavigatorTreeMessage {
    private final NavigatorTree navigatorTree;

    public UpdateNavigatorTreeMessage(NavigatorTree navigatorTree) {
        this.navigatorTree = navigatorTree;
    }

    public NavigatorTree getNavigatorTree() {
        return navigatorTree;
    }
}
