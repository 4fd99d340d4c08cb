/*
 * Shows a message-driven channel as a header desktop panel with a left matte border, no toolbar
 * and a plain empty JPanel as its view area.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.Component;

import javax.swing.JPanel;

public class MessageDrivenChannelDesktopPanel extends ModelItemHeaderDesktopPanel< MessageDrivenChannel >
{
    public MessageDrivenChannelDesktopPanel( final MessageDrivenChannel modelItem )
    {
        super( modelItem );
        setBorder( createLeftMatteBorder() );
        // Called last in the constructor, after the border is set, so the panel is built on a
        // fully set up base.
        buildDesktopPanelUI();
    }

    protected Component buildToolbar()
    {
        // Null means this panel supplies no toolbar component.
        return null;
    }

    @Override
    protected Component buildViewContainer()
    {
        return new JPanel();
    }
}
