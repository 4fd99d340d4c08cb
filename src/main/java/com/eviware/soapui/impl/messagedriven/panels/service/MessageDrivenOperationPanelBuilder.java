/*
 * Builds panels for any operation type T derived from BaseMessageDrivenOperation and reports that
 * it has both a desktop and an overview panel. The overview goes through createTable, which
 * subclasses call with their own title to get the same two-row table under another heading.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.model.ModelItemPropertyDescriptor;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class MessageDrivenOperationPanelBuilder< T extends BaseMessageDrivenOperation > extends EmptyPanelBuilder< T >
{
    /**
     * Default heading; the publish and subscribe builders pass their own TITLE to createTable
     * instead.
     */
    private static final String TITLE = "Operation Properties";

    @Override
    public DesktopPanel buildDesktopPanel( final T baseMessageDrivenOperation )
    {
        return new MessageDrivenOperationDesktopPanel( baseMessageDrivenOperation );
    }

    @Override
    public Component buildOverviewPanel( final T baseMessageDrivenOperation )
    {
        return createTable( TITLE, baseMessageDrivenOperation );
    }

    /**
     * Protected so subclasses can reuse the same Name and Description rows with a different title.
     */
    protected JPropertiesTable< T > createTable( final String title, final T baseMessageDrivenOperation )
    {
        // The operation is passed both to this constructor and to setPropertyObject below.
        final JPropertiesTable< T > table = new JPropertiesTable<>( title, baseMessageDrivenOperation );
        // Captions and property names come from the shared NAME and DESCRIPTION descriptors; Name
        // gets the flag false and Description true.
        table.addProperty( ModelItemPropertyDescriptor.NAME.getCaption(),
                ModelItemPropertyDescriptor.NAME.getName(),
                false );
        table.addProperty( ModelItemPropertyDescriptor.DESCRIPTION.getCaption(),
                ModelItemPropertyDescriptor.DESCRIPTION.getName(),
                true );
        table.setPropertyObject( baseMessageDrivenOperation );

        return table;
    }

    @Override
    public boolean hasDesktopPanel()
    {
        return true;
    }

    @Override
    public boolean hasOverviewPanel()
    {
        return true;
    }
}
