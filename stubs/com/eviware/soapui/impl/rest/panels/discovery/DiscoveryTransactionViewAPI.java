package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;

import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The transactions view of a discovery panel, showing its filter item.
 */
public class DiscoveryTransactionViewAPI extends DiscoveryTransactionView {
    private final DiscoveryFilterItemAPI filterItem;

    public DiscoveryTransactionViewAPI(DiscoveryFilterItemAPI filterItem) {
        this.filterItem = filterItem;
        add(filterItem, BorderLayout.CENTER);
    }

    public DiscoveryFilterItemAPI getFilterItem() {
        return filterItem;
    }
}
