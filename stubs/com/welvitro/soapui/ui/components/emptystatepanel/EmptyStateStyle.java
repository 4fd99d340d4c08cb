package com.welvitro.soapui.ui.components.emptystatepanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EmptyStateStyle {
    /** A blank placeholder: the tree ships no art. */
    public static final Icon EMPTY_SEARCH_ICON = new ImageIcon(new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB));
}
