/*
 * Holds the fixed sizes, colours, HTML text templates and icons for the merge-conflict trees, all
 * as static constants. The icons are loaded once, when the class is first initialised, through
 * UISupport.createImageIcon with classpath resource paths. Colours are grouped by role: plain
 * rows, hovered rows, selected rows, local/remote/base conflict rows, and added, removed or
 * modified rows in the result tree.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

import com.eviware.soapui.model.tree.SoapUITreeNodeRenderer;
import com.eviware.soapui.support.UISupport;

import java.awt.Color;

import javax.swing.ImageIcon;

public class MergeConflictTreeProperties {
    /**
     * Zero-based row indexes are never negative, so -1 can mark "no row".
     */
    public final static int INCORRECT_ROW_INDEX = -1;

    // size properties
    public final static int MERGE_TREE_ROW_HEIGHT = 24;
    public final static int TREE_LEFT_MARGIN = 26;
    public final static int TREE_RIGHT_MARGIN = 26;

    // common trees
    public static final Color DEFAULT_BACKGROUND_COLOR = SoapUITreeNodeRenderer.TreeStyle.BACKGROUND_COLOR;
    public static final Color DEFAULT_BORDER_COLOR = new Color(182, 190, 203);
    /**
     * Its alpha is 0, so anything painted with it stays invisible.
     */
    public static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
    public static final Color FOREGROUND_COLOR = new Color(31, 40, 52);

    // hover row
    public static final Color HOVER_ROW_BACKGROUND_COLOR = SoapUITreeNodeRenderer.TreeNodeStyle.HOVER_BACKGROUND_COLOR;
    public static final Color HOVER_FOREGROUND_COLOR = new Color(31, 40, 52);

    // selected row
    public static final Color SELECTED_ROW_FOREGROUND_COLOR = new Color(31, 40, 52);
    /**
     * Selected rows reuse the plain background, so selection shows only through the foreground and
     * border colours below.
     */
    public static final Color SELECTED_ROW_BACKGROUND_COLOR = DEFAULT_BACKGROUND_COLOR;
    public static final Color INACTIVE_SELECTED_ROW_FOREGROUND_COLOR = new Color(62, 80, 104);
    public static final Color INACTIVE_SELECTED_ROW_BACKGROUND_COLOR = DEFAULT_BACKGROUND_COLOR;

    // selected row borders
    public final static int SELECTED_ROW_BORDER_THICK = 2;
    public static final Color SELECTED_ROW_BORDER_COLOR = new Color(31, 40, 52);
    public static final Color INACTIVE_SELECTED_ROW_BORDER_COLOR = new Color(182, 190, 203);

    // conflict rows
    public static final Color LOCAL_CONFLICT_ROW_BACKGROUND_COLOR = new Color(209, 222, 243);
    public static final Color REMOTE_CONFLICT_ROW_BACKGROUND_COLOR = new Color(248, 235, 251);
    public static final Color BASE_CONFLICT_ROW_BACKGROUND_COLOR = new Color(245, 246, 248);

    // base tree
    public static final Color RESULT_ADDED_ROW_BACKGROUND_COLOR = new Color(44, 177, 74);
    public static final Color RESULT_REMOVED_ROW_BACKGROUND_COLOR = new Color(235, 33, 37);
    public static final Color RESULT_MODIFY_ROW_BACKGROUND_COLOR = new Color(81, 92, 102);

    /**
     * Used as a String.format pattern, so the node text replaces %s. For example, "Step" becomes
     * "<html><strike>Step</strike></html>", which Swing renders as struck-through text.
     */
    public static final String RESULT_REMOVED_TEXT_TEMPLATE = "<html><strike>%s</strike></html>";
    public static final String RESULT_MODIFY_TEXT_TEMPLATE = "<html><em>%s</em></html>";

    // icons
    public static final ImageIcon ICON_MERGE_CONFLICT = UISupport.createImageIcon("/icon-merge-conflict.png");

    /**
     * Each direction comes in three states: default, active and disabled.
     */
    public static final ImageIcon ICON_MERGE_LEFT_DEFAULT = UISupport.createImageIcon("/icon-merge-left-default.png");
    public static final ImageIcon ICON_MERGE_LEFT_ACTIVE = UISupport.createImageIcon("/icon-merge-left-active.png");
    public static final ImageIcon ICON_MERGE_LEFT_DISABLE = UISupport.createImageIcon("/icon-merge-left-disable.png");

    public static final ImageIcon ICON_MERGE_RIGHT_DEFAULT = UISupport.createImageIcon("/icon-merge-right-default.png");
    public static final ImageIcon ICON_MERGE_RIGHT_ACTIVE = UISupport.createImageIcon("/icon-merge-right-active.png");
    public static final ImageIcon ICON_MERGE_RIGHT_DISABLE = UISupport.createImageIcon("/icon-merge-right-disable.png");

    // icon coordinates
    public final static int ACTION_ICON_SIDE = 14;
    public final static int ACTION_ICON_HORIZONTAL_OFFSET = 5;
    public final static int ACTION_ICON_VERTICAL_OFFSET = 5;

    public final static int MERGE_ICON_VERTICAL_OFFSET = 4;

}
