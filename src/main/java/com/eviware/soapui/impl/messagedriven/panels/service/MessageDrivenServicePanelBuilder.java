/*
 * Builds the panels for a message-driven service and reports that it has both kinds. The desktop
 * panel is a MessageDrivenServiceDesktopPanel. The overview starts from the factory's default
 * properties table for the service, under the title "Service Properties", and adds a Version row.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.components.JPropertiesTableFactory;

import java.awt.Component;

public class MessageDrivenServicePanelBuilder extends EmptyPanelBuilder< MessageDrivenService >
{
    @Override
    public MessageDrivenServiceDesktopPanel buildDesktopPanel( final MessageDrivenService messageDrivenService )
    {
        return new MessageDrivenServiceDesktopPanel( messageDrivenService );
    }

    @Override
    public boolean hasDesktopPanel()
    {
        return true;
    }

    @Override
    public Component buildOverviewPanel( final MessageDrivenService service )
    {
        String title = "Service Properties";
        // The factory supplies the base table; only the Version row is added here.
        JPropertiesTable< MessageDrivenService > table = JPropertiesTableFactory.createDefaultJPropertiesTable( title, service );
        // Version reads the "definitionVersion" property and is added with the flag false.
        table.addProperty( "Version", "definitionVersion", false );
        // Binds the service again after the extra row is in place.
        table.setPropertyObject( service );
        return table;
    }

    @Override
    public boolean hasOverviewPanel()
    {
        return true;
    }
}
