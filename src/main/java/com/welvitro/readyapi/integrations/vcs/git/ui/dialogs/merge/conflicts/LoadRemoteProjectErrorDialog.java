/*
 * Shows an error about a remote project that cannot be loaded. The error sits inside a tinted
 * message box with an icon, a title and an explanatory paragraph. The dialog offers a confirm
 * button labelled "Continue & Merge" and a cancel button. All texts come from
 * LoadRemoteProjectErrorDialogMessages constants, the dialog keeps no state of its own, and
 * buildContent assembles the panels and adds both buttons.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class LoadRemoteProjectErrorDialog extends ReadyApiBaseDialog {

    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 320;
    /**
     * Background of the inner message panel, set apart from the outer content background.
     */
    private static final Color MESSAGE_BACKGROUND = Color.decode("#F8E5E5");

    public LoadRemoteProjectErrorDialog() {
        super(LoadRemoteProjectErrorDialogMessages.TITLE_BAR, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    }

    @Override
    protected Border getDefaultBottomPanelBorder() {
        // Pads the bottom panel 16 pixels above and below and 8 on the right, with none on the
        // left.
        return BorderFactory.createEmptyBorder(16, 0, 16, 8);
    }

    @Override
    public JComponent buildContent() {
        var contentPanel = new JPanel();
        contentPanel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        // The single cell grows and fills, so the message panel stretches to the dialog size minus
        // 16-pixel margins.
        contentPanel.setLayout(new MigLayout("wrap", "16[grow,fill]16", "16[grow,fill]16"));

        // Two columns with wrap: the icon and title fill row one, and the empty label added below
        // takes the icon column of row two. That puts the message under the title, in the growing
        // column.
        var redPanel = new JPanel(new MigLayout("wrap", "10[]10[grow,fill]10", "10[]10[grow,fill]10"));
        redPanel.setBackground(MESSAGE_BACKGROUND);

        var errorIconLabel = new JLabel(getErrorIcon());
        redPanel.add(errorIconLabel);

        var titleLabel = new JLabel(LoadRemoteProjectErrorDialogMessages.TITLE);
        titleLabel.setFont(FontFactory.createSemibold(16));
        titleLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);

        redPanel.add(titleLabel);

        var emptyLabel = new JLabel();
        redPanel.add(emptyLabel);

        var messageLabel = new JLabel(LoadRemoteProjectErrorDialogMessages.TEXT);
        messageLabel.setFont(FontFactory.createRegular(14));
        messageLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);

        redPanel.add(messageLabel);
        contentPanel.add(redPanel);

        // Confirm uses DefaultOkButtonAction with the "Continue & Merge" label from the messages
        // interface.
        addButton(ButtonFactory.createDefaultActionButton().withSSize().withAction(new DefaultOkButtonAction(this, LoadRemoteProjectErrorDialogMessages.CONFIRMATION_BUTTON)));
        addButton(ButtonFactory.createWhiteButton().withSSize().withAction(new DefaultCancelButtonAction(this)));
        return contentPanel;
    }

    private Icon getErrorIcon() {
        // Loaded from the SVG collection by resource path, in its default state.
        return SVGCollectionManager.getOrCreateImage("/exclamation_circle.svg", SVGIconState.DEFAULT);
    }
}
