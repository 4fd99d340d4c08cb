package com.welvitro.soapui.ui.common.cellrenderer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CellRendererStyle {
    public static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    public static final Color FONT_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color GRID_COLOR = new Color(0xE1, 0xE4, 0xE8);
    public static final Border TABLE_CELL_INSIDE_BORDER = BorderFactory.createEmptyBorder(0, 6, 0, 6);
    public static final Border COMPOUND_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 1, GRID_COLOR), TABLE_CELL_INSIDE_BORDER);
    public static final Border LEFT_COMPOUND_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 1, 1, 1, GRID_COLOR), TABLE_CELL_INSIDE_BORDER);

    public enum IconType { CHECKBOX, RADIO_BUTTON }

    public enum SelectionState { CHECKED, UNCHECKED, CHECKED_HOVERED, UNCHECKED_HOVERED, CHECKED_DISABLED, UNCHECKED_DISABLED }

    /** A blank placeholder: the tree ships no art. */
    public static Icon getIcon(IconType type, SelectionState state) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
