package com.welvitro.soapui.ui.components.combobox.events;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConfigureEnvironmentsMessage {
    private final WsdlProject project;

    public ConfigureEnvironmentsMessage(WsdlProject project) {
        this.project = project;
    }

    public WsdlProject getProject() {
        return project;
    }
}
