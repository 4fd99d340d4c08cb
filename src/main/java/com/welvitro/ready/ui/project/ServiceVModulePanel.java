/*
 * Shows a project's virtual services in a licensed module panel built around the project's
 * mock-services container item and the ServiceV license module. The base panel calls the
 * overridden hooks for its label, details link, add button, item filter and empty-list text. The
 * details link opens the same container item that is passed to the base constructor.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ServiceVModulePanel extends LicensedModulePanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( ServiceVModulePanel.class );

	public ServiceVModulePanel( WsdlProjectPro project, LicenseStateManager licenseStateManager )
	{
		// The mock-services container item passed here is the same item that onDetailsLinkPressed
		// later opens in the desktop.
		super( project.getMockServicesModelItem(), licenseStateManager, LicensedModule.ServiceV );
		// The matte border draws a one-pixel line on the top and left edges only.
		setBorder( BorderFactory.createMatteBorder( 1, 1, 0, 0, GlobalStyles.AutomationPanel.PANEL_BORDER_COLOR ) );
	}

	@Override
	protected String getLabel()
	{
		return "APIs (Virtual)";
	}

	@Override
	protected void onDetailsLinkPressed()
	{
		UISupport.showDesktopPanel( getProject().getMockServicesModelItem() );
	}

	@Override
	protected void onAddButtonPressed()
	{
		// Model-item selection is switched off while the add action runs. The finally block
		// switches it back on, so it is restored even when the action throws.
		UISupport.setSelectModelItems( false );
		try
		{
			// The action is looked up by name in the registry and performed on the project with a
			// null parameter.
			Registries.getActionRegistry().getAction( "AddNewVirtAction" ).perform( getProject(), null );
		}
		finally
		{
			UISupport.setSelectModelItems( true );
		}
	}

	@Override
	protected void fillAddFlyoutMenu( JComponent addFlyoutMenu )
	{
		addFlyoutMenu.add( new JLabel( "From ServiceVModulePanel"));
	}

	@Override
	protected boolean acceptsProjectItem( ModelItem modelItem )
	{
		// Only items that ModelSupport.isOneOf matches against GenericMockService are accepted for
		// this panel.
		return ModelSupport.isOneOf( modelItem, GenericMockService.class );
	}

	@Override
	protected String getNoItemsLabelText()
	{
		// The text comes from this class's message bundle by key, not from a literal like the
		// label.
		return messages.get("ServiceVModulePanel.NoItems.Label.Text");
	}

	@Override
	protected LicensedModule getLicensedModule()
	{
		return LicensedModule.ServiceV ;
	}
}
