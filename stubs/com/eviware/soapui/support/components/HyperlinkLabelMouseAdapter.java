package com.eviware.soapui.support.components;

import com.eviware.soapui.support.SoapUITools;

import javax.swing.text.JTextComponent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class HyperlinkLabelMouseAdapter extends MouseAdapter {
    private final JTextComponent textComponent;

    public HyperlinkLabelMouseAdapter(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            SoapUITools.openURL(textComponent.getText());
        }
    }
}
