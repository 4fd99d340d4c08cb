/*
 * Shows any BaseMessageDrivenOperation as a header desktop panel with a left matte border, no
 * toolbar and an empty JPanel as its view. The publish and subscribe builders reuse it.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.Component;

import javax.swing.JPanel;

public class MessageDrivenOperationDesktopPanel extends ModelItemHeaderDesktopPanel< BaseMessageDrivenOperation >
{
    public MessageDrivenOperationDesktopPanel( final BaseMessageDrivenOperation modelItem )
    {
        super( modelItem );

        setBorder( createLeftMatteBorder() );

        // Runs after the border is set, as the last step of construction.
        buildDesktopPanelUI();
    }

    @Override
    protected Component buildToolbar()
    {
        // Null means no toolbar component for this panel.
        return null;
    }

    @Override
    protected Component buildViewContainer()
    {
        return new JPanel();
    }
}
