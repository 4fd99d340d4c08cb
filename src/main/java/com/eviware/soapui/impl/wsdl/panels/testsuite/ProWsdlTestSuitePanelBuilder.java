/*
 * Plugin panel builder for pro test suites; its view factory arrives through Guice constructor
 * injection. Building the desktop panel is handed entirely to that factory. The overview panel is
 * a properties table titled "Test Suite Properties" that shows the suite's name followed by the
 * rows addSystemPropertiesTo adds.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.ModelItemPropertyDescriptor;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;

import java.awt.Component;

@PluginPanelBuilder(targetModelItem = WsdlTestSuitePro.class, moduleSpecific = true)
public class ProWsdlTestSuitePanelBuilder extends EmptyPanelBuilder<WsdlTestSuitePro> {
    private SoapUIProViewFactory viewFactory;

    @Inject
    public ProWsdlTestSuitePanelBuilder(SoapUIProViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlTestSuitePro testSuite) {
        return viewFactory.createTestSuiteDesktopPanel(testSuite);
    }

    @Override
    public boolean hasDesktopPanel() {
        // Always reports that a desktop panel can be built, so buildDesktopPanel is the path used
        // for these suites.
        return true;
    }

    @Override
    public Component buildOverviewPanel(WsdlTestSuitePro modelItem) {
        String title ="Test Suite Properties";
        JPropertiesTable<WsdlTestSuite> table = new JPropertiesTable(title, modelItem);
        // The name row is added first; it uses the descriptor's caption as its label and the
        // descriptor's name as the property.
        table.addProperty(ModelItemPropertyDescriptor.NAME.getCaption(), ModelItemPropertyDescriptor.NAME.getName(), true);
        addSystemPropertiesTo(table);
        // The table is bound to the suite only after all rows are added.
        table.setPropertyObject(modelItem);
        return table;
    }

}
