/*
 * Registers, through the plugin annotation, a panel builder for WsdlTestCasePro items. It produces
 * a desktop panel from the injected view factory and an overview table of properties bound to the
 * test case. The desktop panel is initialized before it is returned, and the overview table lists
 * the name row followed by the system properties.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItemPropertyDescriptor;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;

import java.awt.Component;

@PluginPanelBuilder( targetModelItem = WsdlTestCasePro.class, moduleSpecific = true )
public class ProWsdlTestCasePanelBuilder extends EmptyPanelBuilder<WsdlTestCasePro>
{
	@Inject
	private SoapUIProViewFactory viewFactory;

	@Override
	public DesktopPanel buildDesktopPanel( WsdlTestCasePro testCase )
	{
		// viewFactory is set only by injection, so this builder must be obtained through the
		// injector; if it is built any other way the field stays null and this call throws.
		ProWsdlTestCaseDesktopPanel desktopPanel = viewFactory.createTestCasePanel( testCase );
		// The panel is initialized here before it is returned, so callers always receive a panel
		// that is ready to show.
		desktopPanel.initialize();
		return desktopPanel;
	}

	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public Component buildOverviewPanel( WsdlTestCasePro modelItem )
	{
		String title = "Test Case Properties";

		JPropertiesTable<WsdlTestCase> table = new JPropertiesTable<WsdlTestCase>( title, modelItem );
		table.addProperty( ModelItemPropertyDescriptor.NAME.getCaption(), ModelItemPropertyDescriptor.NAME.getName(),
				true );

		// The system properties are added after the name row, so they appear below it in the
		// table.
		addSystemPropertiesTo( table );

		// The table is bound to the test case only after all of its rows have been declared.
		table.setPropertyObject( modelItem );

		return table;
	}
}
