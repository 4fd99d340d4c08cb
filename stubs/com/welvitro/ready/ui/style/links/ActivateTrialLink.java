package com.welvitro.ready.ui.style.links;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a link that runs
 * the given trial action on its target when clicked.
 */
public class ActivateTrialLink extends JLabel {
    public static final String TEXT = "Activate a trial";

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ActivateTrialLink(AbstractSoapUIAction action, ModelItem target, Object param) {
        super("<html><u>" + TEXT + "</u></html>");
        setForeground(new Color(0x1E, 0x7E, 0xC8));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                action.perform(target, param);
            }
        });
    }
}
