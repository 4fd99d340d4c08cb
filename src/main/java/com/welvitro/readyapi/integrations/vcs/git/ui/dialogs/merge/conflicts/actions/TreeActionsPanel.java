/*
 * Builds the toolbar strip of a merge-conflicts dialog: icon buttons for stepping between
 * conflicts and taking changes from the local or remote side, laid out in three equal columns. The
 * constructor creates every button and records it in actionsMap under its ButtonAction.
 * enableAction and disableAction look buttons up there. Clicks go through a per-button mouse
 * listener to onEvent, which forwards them to the single registered ButtonActionListener. The
 * listener can be set any time after construction; clicks before that, or on disabled buttons, are
 * dropped.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.MergeConflictsDialogProperties;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.ButtonIconPosition;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TreeActionsPanel extends JPanel {
    /**
     * Holds the button for each action that has one, six entries after construction; UNDO and REDO
     * get no button, so lookups for them find nothing.
     */
    private Map<ButtonAction, Button> actionsMap = new HashMap<>();
    /**
     * Single receiver of clicks; setButtonActionListener replaces it rather than adding another,
     * and it is null until then.
     */
    private ButtonActionListener buttonActionListener;

    /**
     * Binds one button's mouse clicks to the action it was created for, so no button needs
     * handling code of its own.
     */
    class DefaultMouseListener extends MouseAdapter {
        private ButtonAction buttonAction;

        public DefaultMouseListener(ButtonAction buttonAction) {
            this.buttonAction = buttonAction;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);
            // Routes through onEvent so the listener check and the enabled check apply to every
            // button alike.
            onEvent(buttonAction);
        }
    }

    /**
     * Builds one styled 28-pixel-high button from three icon states and attaches the click
     * listener. Text is set only when it has content, so an empty string gives an icon-only
     * button. A null offset leaves the icon margin untouched, though every caller here passes a
     * number.
     */
    private Button createActionButton(Icon normalIcon, Icon hoverIcon, Icon disableIcon, String text,
                                      ButtonIconPosition iconPosition, ButtonAction buttonAction,
                                      Integer iconExternalOffset) {
        Button result = ButtonFactory.createButton(ButtonBuilder.mergeConflictsButton());
        result.setIconPosition(iconPosition);
        result.withIcon(normalIcon);
        result.withRolloverIcon(hoverIcon);
        result.withDisabledIcon(disableIcon);
        result.withHeight(28);
        if(StringUtils.hasContent(text)) {
            result.setText(text);
        }
        result.addMouseListener(new DefaultMouseListener(buttonAction));
        if(iconExternalOffset != null) {
            result.withIconMargin(iconExternalOffset);
        }
        return result;
    }

    /**
     * Shorthand that puts the icon on the left.
     */
    private Button createActionButton(Icon normalIcon, Icon howerIcon, Icon disableIcon, String text,
                                      ButtonAction buttonAction, int iconExternalOffset) {
        return createActionButton(normalIcon, howerIcon, disableIcon, text, ButtonIconPosition.LEFT, buttonAction,
                iconExternalOffset);
    }

    /**
     * Shorthand for icon-only buttons: the empty text makes the full builder skip setText.
     */
    private Button createActionButton(Icon normalIcon, Icon howerIcon, Icon disableIcon,
                                      ButtonAction buttonAction, int iconExternalOffset) {
        return createActionButton(normalIcon, howerIcon, disableIcon, "", buttonAction, iconExternalOffset);
    }

    private void initializePanel() {
        // Height 68 fits the content exactly: 1-pixel top and bottom lines, 19 pixels of padding
        // above and below, and a 28-pixel button give 1+19+28+19+1 = 68.
        this.setPreferredSize(new Dimension(1091, 68));
        this.setBackground(MergeConflictsDialogProperties.TREE_ACTION_PANEL_BACKGROUND);
        // Lines only on top and bottom (1,0,1,0) separate the strip from its neighbours; the empty
        // border inside supplies the padding.
        Border externalBorder = BorderFactory.createMatteBorder(1, 0, 1, 0, MergeConflictsDialogProperties
                .TREE_ACTION_PANEL_BORER_COLOR);
        Border emptyBorder = BorderFactory.createEmptyBorder(19, 19, 19, 19);
        this.setBorder(BorderFactory.createCompoundBorder(externalBorder, emptyBorder));
    }

    /**
     * Right-aligned so its buttons sit against the center column: previous, 8 pixels, next, a
     * 64-pixel gap, then local Merge All with its icon on the right, toward the center.
     */
    private JPanel buildLeftPanel() {
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        leftPanel.setBackground(MergeConflictsDialogProperties.TREE_ACTION_PANEL_BACKGROUND);
        Button gotoPreviousConflictButton = createActionButton(
                SVGCollectionManager.getOrCreateImage("/icon-merge-previous.svg", SVGIconState.DEFAULT),
                SVGCollectionManager.getOrCreateImage("/icon-merge-previous.svg", SVGIconState.HOVERED),
                SVGCollectionManager.getOrCreateImage("/icon-merge-previous.svg", SVGIconState.DISABLED),
                ButtonAction.GOTO_PREVIOUS_COFLICT, 8);
        // Each button must be put in the map, or enableAction, disableAction and onEvent's enabled
        // check cannot find it.
        actionsMap.put(ButtonAction.GOTO_PREVIOUS_COFLICT, gotoPreviousConflictButton);

        Button gotoNextConflictButton = createActionButton(
                SVGCollectionManager.getOrCreateImage("/icon-merge-next.svg", SVGIconState.DEFAULT),
                SVGCollectionManager.getOrCreateImage("/icon-merge-next.svg", SVGIconState.HOVERED),
                SVGCollectionManager.getOrCreateImage("/icon-merge-next.svg", SVGIconState.DISABLED),
                ButtonAction.GOTO_NEXT_COFLICT, 8);
        actionsMap.put(ButtonAction.GOTO_NEXT_COFLICT, gotoNextConflictButton);

        Button mergeAllFromLeftButton = createActionButton(
                SVGCollectionManager.getOrCreateImage("/icon-merge-all-left-default.svg", SVGIconState.DEFAULT),
                SVGCollectionManager.getOrCreateImage("/icon-merge-all-left-default.svg", SVGIconState.HOVERED),
                SVGCollectionManager.getOrCreateImage("/icon-merge-all-left-default.svg", SVGIconState.DISABLED),
                "Merge All",
                ButtonIconPosition.RIGHT, ButtonAction.MERGE_ALL_FROM_LOCAL, 12);
        actionsMap.put(ButtonAction.MERGE_ALL_FROM_LOCAL, mergeAllFromLeftButton);

        leftPanel.add(gotoPreviousConflictButton);
        leftPanel.add(Box.createHorizontalStrut(8));
        leftPanel.add(gotoNextConflictButton);
        leftPanel.add(Box.createHorizontalStrut(64));
        leftPanel.add(mergeAllFromLeftButton);
        return leftPanel;
    }

    /**
     * Centered pair of Merge & Next buttons 8 pixels apart; the local one has its icon on the
     * right and the remote one on the left, so the icons face each other.
     */
    private JPanel buildCenterPanel() {
        JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        centerPanel.setBackground(MergeConflictsDialogProperties.TREE_ACTION_PANEL_BACKGROUND);
        Button mergeAndNextFromLeftButton = createActionButton(
                SVGCollectionManager.getOrCreateImage("/icon-mergenext-left-default.svg", SVGIconState.DEFAULT),
                SVGCollectionManager.getOrCreateImage("/icon-mergenext-left-default.svg", SVGIconState.HOVERED),
                SVGCollectionManager.getOrCreateImage("/icon-mergenext-left-default.svg", SVGIconState.DISABLED),
                "Merge & Next",
                ButtonIconPosition.RIGHT, ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD, 12);
        actionsMap.put(ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD, mergeAndNextFromLeftButton);

        Button mergeAndNextFromRightButton = createActionButton(
                SVGCollectionManager.getOrCreateImage("/icon-mergenext-right-default.svg", SVGIconState.DEFAULT),
                SVGCollectionManager.getOrCreateImage("/icon-mergenext-right-default.svg", SVGIconState.HOVERED),
                SVGCollectionManager.getOrCreateImage("/icon-mergenext-right-default.svg", SVGIconState.DISABLED),
                "Merge & Next",
                ButtonIconPosition.LEFT, ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD, 12);
        actionsMap.put(ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD, mergeAndNextFromRightButton);
        centerPanel.add(mergeAndNextFromLeftButton);
        centerPanel.add(mergeAndNextFromRightButton);
        return centerPanel;
    }

    /**
     * Left-aligned mirror of the left column: remote Merge All next to the center with its icon on
     * the left, followed by a 64-pixel strut.
     */
    private JPanel buildRightPanel() {
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        rightPanel.setBackground(MergeConflictsDialogProperties.TREE_ACTION_PANEL_BACKGROUND);

        Button mergeAllFromRightButton = createActionButton(
                SVGCollectionManager.getOrCreateImage("/icon-merge-all-right-default.svg", SVGIconState.DEFAULT),
                SVGCollectionManager.getOrCreateImage("/icon-merge-all-right-default.svg", SVGIconState.HOVERED),
                SVGCollectionManager.getOrCreateImage("/icon-merge-all-right-default.svg", SVGIconState.DISABLED),
                "Merge All",
                ButtonIconPosition.LEFT, ButtonAction.MERGE_ALL_FROM_REMOTE, 12);
        actionsMap.put(ButtonAction.MERGE_ALL_FROM_REMOTE, mergeAllFromRightButton);

        rightPanel.add(mergeAllFromRightButton);
        rightPanel.add(Box.createHorizontalStrut(64));
        return rightPanel;
    }

    private void buildGUI() {
        // One row of three equal-width cells with 8-pixel gaps, filled left, center, right in the
        // order the panels are added below.
        setLayout(new GridLayout(1, 3, 8, 0));
        JPanel leftPanel = buildLeftPanel();
        JPanel centerPanel = buildCenterPanel();
        JPanel rightPanel = buildRightPanel();
        add(leftPanel);
        add(centerPanel);
        add(rightPanel);
    }

    public TreeActionsPanel() {
        // Styling comes first, then the buttons; actionsMap is filled only once buildGUI has run.
        initializePanel();
        buildGUI();
    }

    /**
     * Actions without a button, such as UNDO or REDO, are ignored rather than failing; once
     * disabled, a button's clicks are dropped by onEvent.
     */
    public void disableAction(ButtonAction action) {
        if(!actionsMap.containsKey(action)) {
            return;
        }
        Button actionButton = actionsMap.get(action);
        actionButton.setEnabled(false);
    }

    /**
     * Same lookup as disableAction; re-enabling lets the button's clicks reach the listener again.
     */
    public void enableAction(ButtonAction action) {
        if(!actionsMap.containsKey(action)) {
            return;
        }
        Button actionButton = actionsMap.get(action);
        actionButton.setEnabled(true);
    }

    public void setButtonActionListener(ButtonActionListener buttonActionListener) {
        this.buttonActionListener = buttonActionListener;
    }

    /**
     * Drops the click when no listener is set or the button is disabled. The map lookup finds a
     * button here because only buttons made by createActionButton carry this listener, and each of
     * them is put in the map.
     */
    private void onEvent(ButtonAction buttonAction) {
        if(buttonActionListener == null) {
            return;
        }
        if(!actionsMap.get(buttonAction).isEnabled()) {
            return;
        }
        buttonActionListener.onButtonAction(buttonAction);
    }
}
