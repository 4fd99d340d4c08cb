/*
 * Holds the fixed sizes, gaps, colours and icons that the merge-conflicts dialog uses for its
 * layout, its tree panels and its action panels. The class has no methods, only public static
 * final fields. The int and literal Color values are fixed in this class. Some colours come from
 * the shared GlobalStyles values. Each icon is loaded once from a classpath resource through
 * UISupport when the class is first initialised.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

import javax.swing.ImageIcon;

public class MergeConflictsDialogProperties {

    /**
     * Default and minimum dialog sizes come in pairs, and each default is larger than its minimum
     * (1091 against 800, 869 against 600). Primitive constants like these are copied into the
     * classes that use them when those classes are compiled, so changing a value here requires
     * recompiling the classes that read it.
     */
    public static final int DEFAULT_DIALOG_WIDTH = 1091;
    public static final int DEFAULT_DIALOG_HEIGHT = 869;
    public static final int MINIMUM_DIALOG_WIDTH = 800;
    public static final int MINIMUM_DIALOG_HEIGHT = 600;

    /**
     * Shared border thickness in pixels. The tree action panel's border height is defined from
     * this value, so changing it changes both.
     */
    public static final int DEFAULT_BORDER_THICK = 1;
    /**
     * Reading this or any other Color or ImageIcon field triggers class initialisation, which also
     * loads every icon below. Reading the int constants does not.
     */
    public static final Color DEFAULT_BORDER_COLOR = new Color(216, 221, 228);

    public static final int TREES_PANEL_TITLE_TEXT_SIZE = 14;
    /**
     * Built from a packed 0xRRGGBB integer with full opacity, unlike the three-component form used
     * for the border colour.
     */
    public static final Color TREES_PANEL_TITLE_TEXT_COLOR = new Color(0x99A3B4);
    public static final Color TREES_PANEL_BACKGROUND = Color.WHITE;
    public static final int TREES_PANEL_BORDER_OFFSET = 20;

    public static final int TREES_PANEL_HORIZONTAL_GAP = 8;
    public static final int TREES_PANEL_VERTICAL_GAP = 8;

    public static final int PROPERTIES_WINDOW_HEIGHT = 113;

    public static final int TREE_ACTIONS_PANEL_HEIGHT = 68;
    /**
     * Taken from GlobalStyles when this class initialises, so the tree action panel follows the
     * shared dialog styling rather than a local literal.
     */
    public static final Color TREE_ACTION_PANEL_BACKGROUND = GlobalStyles.Dialog.DARK_BACKGROUND_COLOR;

    /**
     * Set from DEFAULT_BORDER_THICK, which makes it 1 pixel.
     */
    public static final int TREE_ACTIONS_PANEL_BORDER_HEIGHT = DEFAULT_BORDER_THICK;
    public static final Color TREE_ACTION_PANEL_BORER_COLOR = GlobalStyles.Common.HORIZONTAL_LINE_COLOR;
    public static final int TREE_ACTION_PANEL_HORIZONTAL_GAP = 8;
    public static final int TREE_ACTION_PANEL_HORIZONTAL_MIDDLE_GAP = 64;
    public static final int TREE_ACTION_PANEL_BORDER_OFFSET = 19;
    public static final int TREE_ACTION_PREVIOUS_NEXT_CONFLICTS_ICON_OFFSET = 8;
    public static final int TREE_ACTION_PANEL_TEXT_ICON_OFFSET = 12;

    public static final int DIALOG_ACTION_PANEL_HEIGHT = 68;
    public static final Color DIALOG_ACTION_PANEL_BACKGROUND = Color.WHITE;
    public static final int DIALOG_ACTION_PANEL_BORDER_OFFSET = 20;
    public static final int DIALOG_ACTION_PANEL_ACTIONS_HORIZONTAL_GAP = 8;
    public static final Color DIALOG_ACTION_PANEL_LABEL_TEXT_COLOR = new Color(0x1F2834);
    public static final int DIALOG_ACTION_PANEL_LABEL_TEXT_SIZE = 14;

    /**
     * Each navigation or merge action has three icons, for its default, hover and disabled states.
     * Each triple shares a name prefix so the button code can pick the icon for the matching
     * state.
     */
    public static final ImageIcon ICON_MERGE_PREVIOUS_DEFAULT = UISupport.createImageIcon("/icon-merge-previous.png");
    public static final ImageIcon ICON_MERGE_PREVIOUS_HOVER = UISupport.createImageIcon("/icon-merge-previous-hover.png");
    public static final ImageIcon ICON_MERGE_PREVIOUS_DISABLE = UISupport.createImageIcon("/icon-merge-previous-disable.png");

    public static final ImageIcon ICON_MERGE_NEXT_DEFAULT = UISupport.createImageIcon("/icon-merge-next.png");
    public static final ImageIcon ICON_MERGE_NEXT_HOVER = UISupport.createImageIcon("/icon-merge-next-hover.png");
    public static final ImageIcon ICON_MERGE_NEXT_DISABLE = UISupport.createImageIcon("/icon-merge-next-disable.png");

    /**
     * The "all" and "next" merge icons come in mirrored left and right sets that follow the same
     * default, hover and disabled pattern.
     */
    public static final ImageIcon ICON_MERGE_ALL_LEFT_DEFAULT = UISupport.createImageIcon("/icon-merge-all-left-default.png");
    public static final ImageIcon ICON_MERGE_ALL_LEFT_HOVER = UISupport.createImageIcon("/icon-merge-all-left-hover.png");
    public static final ImageIcon ICON_MERGE_ALL_LEFT_DISABLE = UISupport.createImageIcon("/icon-merge-all-left-disable.png");

    public static final ImageIcon ICON_MERGE_NEXT_LEFT_DEFAULT = UISupport.createImageIcon("/icon-mergenext-left-default.png");
    public static final ImageIcon ICON_MERGE_NEXT_LEFT_HOVER = UISupport.createImageIcon("/icon-mergenext-left-hover.png");
    public static final ImageIcon ICON_MERGE_NEXT_LEFT_DISABLE = UISupport.createImageIcon("/icon-mergenext-left-disable.png");

    public static final ImageIcon ICON_MERGE_NEXT_RIGHT_DEFAULT = UISupport.createImageIcon("/icon-mergenext-right-default.png");
    public static final ImageIcon ICON_MERGE_NEXT_RIGHT_HOVER = UISupport.createImageIcon("/icon-mergenext-right-hover.png");
    public static final ImageIcon ICON_MERGE_NEXT_RIGHT_DISABLE = UISupport.createImageIcon("/icon-mergenext-right-disable.png");

    public static final ImageIcon ICON_MERGE_ALL_RIGHT_DEFAULT = UISupport.createImageIcon("/icon-merge-all-right-default.png");
    public static final ImageIcon ICON_MERGE_ALL_RIGHT_HOVER = UISupport.createImageIcon("/icon-merge-all-right-hover.png");
    public static final ImageIcon ICON_MERGE_ALL_RIGHT_DISABLE = UISupport.createImageIcon("/icon-merge-all-right-disable.png");

    /**
     * Undo and redo follow the same three-state pattern. Their default-state file names have no
     * suffix, unlike the left and right merge icons.
     */
    public static final ImageIcon ICON_MERGE_UNDO_DEFAULT = UISupport.createImageIcon("/icon-merge-undo.png");
    public static final ImageIcon ICON_MERGE_UNDO_HOVER = UISupport.createImageIcon("/icon-merge-undo-hover.png");
    public static final ImageIcon ICON_MERGE_UNDO_DISABLE = UISupport.createImageIcon("/icon-merge-undo-disable.png");

    public static final ImageIcon ICON_MERGE_REDO_DEFAULT = UISupport.createImageIcon("/icon-merge-redo.png");
    public static final ImageIcon ICON_MERGE_REDO_HOVER = UISupport.createImageIcon("/icon-merge-redo-hover.png");
    public static final ImageIcon ICON_MERGE_REDO_DISABLE = UISupport.createImageIcon("/icon-merge-redo-disable.png");

}
