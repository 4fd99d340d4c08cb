package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.welvitro.soapui.ui.components.Hoverable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Tells a hoverable component when the mouse enters and leaves it.
 */
public class HoverMouseListener extends MouseAdapter {
    private final Hoverable hoverable;

    public HoverMouseListener(Hoverable hoverable) {
        this.hoverable = hoverable;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        hoverable.setHovered(true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        hoverable.setHovered(false);
    }
}
