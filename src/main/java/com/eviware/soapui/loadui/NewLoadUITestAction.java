/*
 * Asks for a name, proposing one numbered after the project's current load tests. It then adds a
 * named load test config entry to the project, builds the test from that entry, registers the test
 * and selects and shows it.
 */
package com.eviware.soapui.loadui;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Adds a named load test to the project and opens it; used by the project overview's performance
 * panel.
 */
@ActionConfiguration(targetType = WsdlProjectPro.class)
public class NewLoadUITestAction extends AbstractSoapUIAction<WsdlProjectPro> {
    public static final String SOAPUI_ACTION_ID = "NewLoadUITestAction";

    public NewLoadUITestAction() {
        super(SOAPUI_ACTION_ID, "New Load Test", "Creates a new load test in this project");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        // With two load tests already in the project, the proposed name is Load Test 3.
        String name = UISupport.prompt("Specify name of load test", "New Load Test",
                "Load Test " + (project.getLoadUITestList().size() + 1));
        // A null answer leaves the project unchanged.
        if (name == null) {
            return;
        }
        // The named config entry has to exist before buildLoadUITest, which is given it.
        LoadUITestConfig config = project.getConfig().addNewLoadUiTest();
        config.setName(name);
        LoadTestModelItem loadTest = project.buildLoadUITest(config);
        project.addNewLoadUITest(loadTest);
        UISupport.selectAndShow(loadTest);
    }
}
