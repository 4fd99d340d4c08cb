/*
 * Shows a message-driven service in a service desktop panel with a left matte border, no toolbar
 * and a single Endpoints tab. That tab is a ProApiEndpointOverviewPanel built from the service
 * kept in the constructor. If building the UI throws, the error is shown to the user and a request
 * to close this panel is queued on the event thread.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ServiceDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MessageDrivenServiceDesktopPanel extends ServiceDesktopPanel< MessageDrivenService >
{
    private static final String ENDPOINTS_VIEW = "Endpoints";
    private static final String SPECIFICATION_VIEW = "Specification";
    private final MessageDrivenService messageDrivenService;

    public MessageDrivenServiceDesktopPanel( final MessageDrivenService messageDrivenService )
    {
        super( messageDrivenService );
        setBorder( createLeftMatteBorder() );

        // Set before buildDesktopPanelUI, because addTabs reads this field and would otherwise
        // pass null to buildEndpointsTab.
        this.messageDrivenService = messageDrivenService;
        try
        {
            buildDesktopPanelUI();
        }
        catch( final Exception e )
        {
            // The exception is shown to the user rather than thrown out of the constructor, so the
            // panel object is still created.
            UISupport.showErrorMessage( e );
            // Closing goes through invokeLater so it runs on the event thread only after this
            // constructor has returned.
            SwingUtilities.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    ApplicationEnvironment.getDesktop().closeDesktopPanel( MessageDrivenServiceDesktopPanel.this );
                }
            } );
        }
    }

    @Override
    protected Component buildViewContainer()
    {
        // Keeps the base container; the cast only narrows it to JPanel and would throw
        // ClassCastException if the base returned another component type.
        return ( JPanel )super.buildViewContainer();
    }

    @Override
    protected Component buildToolbar()
    {
        return null;
    }

    @Override
    protected void addTabs()
    {
        // Adds the single Endpoints tab.
        addTabView( ENDPOINTS_VIEW, buildEndpointsTab( messageDrivenService ) );
    }

    @Override
    protected ProApiEndpointOverviewPanel buildEndpointsTab( final MessageDrivenService service )
    {
        return new ProApiEndpointOverviewPanel( service );
    }

    private JComponent buildDefinitionTab()
    {
        return new JPanel();
    }
}
