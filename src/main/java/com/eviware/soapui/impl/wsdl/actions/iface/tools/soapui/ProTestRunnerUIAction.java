/*
 * Test runner action for projects that records a runner action after generate finishes, reporting
 * the project's run type as RunParallelMode.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.ToolHost;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

@ActionConfiguration(targetType = WsdlProject.class)
public class ProTestRunnerUIAction extends ProTestRunnerAction {

    @Override
    public void perform(WsdlProject target, Object param) {
        // Only passes the call on to the parent class.
        super.perform(target, param);
    }

    @Override
    protected void generate(StringToStringMap values, ToolHost toolHost, WsdlProject project) throws Exception {
        super.generate(values, toolHost, project);
        // Recorded only when super.generate returns normally; the run type's enum name is passed
        // through StringUtils.capitalize.
        Analytics.trackAction(
                ReadyApiActions.RUN_PROJECT_FROM_TESTRUNNER,
                new String[]{"Runner", "TestRunner",
                "RunParallelMode", StringUtils.capitalize(project.getRunType().name())});
    }
}
