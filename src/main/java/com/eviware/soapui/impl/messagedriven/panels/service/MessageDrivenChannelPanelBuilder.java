/*
 * Builds the panels for a message-driven channel and reports that it has both kinds. The desktop
 * panel is a new MessageDrivenChannelDesktopPanel. The overview is a properties table titled
 * "Channel Properties" with Name and Description rows, bound to the channel passed in.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.support.components.JPropertiesTable;

import java.awt.Component;

public class MessageDrivenChannelPanelBuilder extends EmptyPanelBuilder< MessageDrivenChannel >
{
    @Override
    public MessageDrivenChannelDesktopPanel buildDesktopPanel( final MessageDrivenChannel messageDrivenChannel )
    {
        return new MessageDrivenChannelDesktopPanel( messageDrivenChannel );
    }

    @Override
    public boolean hasDesktopPanel()
    {
        return true;
    }

    @Override
    public Component buildOverviewPanel( final MessageDrivenChannel messageDrivenChannel )
    {
        JPropertiesTable< MessageDrivenChannel > table = new JPropertiesTable<>( "Channel Properties" );
        // Name and Description are both added with the flag true; the operation table adds Name
        // with false instead.
        table.addProperty( "Name", "name", true );
        table.addProperty( "Description", "description", true );
        // The rows take their values from this object through the property names "name" and
        // "description".
        table.setPropertyObject( messageDrivenChannel );

        return table;
    }

    @Override
    public boolean hasOverviewPanel()
    {
        return true;
    }
}
