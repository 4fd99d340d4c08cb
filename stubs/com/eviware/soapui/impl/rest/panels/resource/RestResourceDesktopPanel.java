package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a REST resource: the table of its parameters.
 */
public class RestResourceDesktopPanel extends ModelItemDesktopPanel<RestResource> {
    private final RestParamsTable paramsTable;

    public RestResourceDesktopPanel(RestResource resource) {
        super(resource);
        paramsTable = new RestParamsTable(resource.getParams());
        add(paramsTable, BorderLayout.CENTER);
    }

    public RestParamsTable getParamsTable() {
        return paramsTable;
    }

    @Override
    protected boolean release() {
        paramsTable.release();
        return super.release();
    }
}
