/*
 * Registers the projects module under the projects module type id, with the display name Projects,
 * the value 1 and ProjectsModuleGui as its GUI class. In configure it maps model item classes to
 * the builder classes for their panels. Nine items are mapped: the project, the interfaces and
 * project top group nodes, test suites, test cases, the run test case step, and the WSDL mock
 * operation and both kinds of mock response.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCasePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestMockResponsePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockOperationPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockResponsePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlRunTestCasePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuitePanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ready.virt.rest.RestMockResponsePro;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockOperationPro;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;
import com.eviware.soapui.model.tree.nodes.support.InterfacesModelItem;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.project.ApisGroupPanelBuilder;
import com.welvitro.ready.ui.project.FunctionalTestsGroupPanelBuilder;
import com.welvitro.ready.ui.project.ProjectOverviewPanelBuilder;

/**
 * The projects module: the navigator of the workspace's projects beside the desktop, with the
 * panels of projects, test suites, test cases and virtual services.
 */
public class ProjectsModule extends ClassicGuiReadyApiModule {
    public ProjectsModule() {
        super(ModuleType.PROJECTS.getId(), "Projects", 1, ProjectsModuleGui.class);
    }

    @Override
    protected void configure() {
        // The parent's configuration runs first, so its setup is in place before these mappings
        // are added.
        super.configure();
        // Each call pairs one model item class with the builder class used for that item's panel.
        addModulePanelBuilderFactory(WsdlProjectPro.class, ProjectOverviewPanelBuilder.class);
        addModulePanelBuilderFactory(WsdlTestSuitePro.class, ProWsdlTestSuitePanelBuilder.class);
        addModulePanelBuilderFactory(WsdlTestCasePro.class, ProWsdlTestCasePanelBuilder.class);
        addModulePanelBuilderFactory(WsdlRunTestCaseTestStep.class, ProWsdlRunTestCasePanelBuilder.class);
        addModulePanelBuilderFactory(WsdlMockOperationPro.class, ProWsdlMockOperationPanelBuilder.class);
        addModulePanelBuilderFactory(WsdlMockResponsePro.class, ProWsdlMockResponsePanelBuilder.class);
        addModulePanelBuilderFactory(RestMockResponsePro.class, ProRestMockResponsePanelBuilder.class);
        // The interfaces group and the project top node are tree grouping items, and each is
        // mapped to its own group panel builder.
        addModulePanelBuilderFactory(InterfacesModelItem.class, ApisGroupPanelBuilder.class);
        addModulePanelBuilderFactory(ProjectTopModelItem.class, FunctionalTestsGroupPanelBuilder.class);
    }
}
