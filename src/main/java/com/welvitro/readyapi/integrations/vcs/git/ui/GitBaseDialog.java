/*
 * Base class for the Git dialogs: it adds one footer button and returns an empty dark content
 * panel with a bottom divider for subclasses to fill. getCloseButtonType chooses between a Cancel
 * and a Close caption, and both buttons call dialogCancelled.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GitBaseDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitBaseDialog.class);

    protected enum CloseButtonType {
        CANCEL,
        CLOSE
    }

    public GitBaseDialog(String title, @Nullable Dimension preferredSize) {
        super(title, preferredSize);
    }

    protected Border getDefaultBottomPanelBorder() {
        // Empty border with 16 pixels above and below and 8 pixels on the right.
        return BorderFactory.createEmptyBorder(16, 0, 16, 8);
    }

    /**
     * Each call adds another footer button, so subclasses that call super get the button along
     * with the panel.
     */
    public JComponent buildContent() {
        if (getCloseButtonType() == CloseButtonType.CLOSE) {
            addButton(ButtonFactory.createWhiteButton().withAction(new CloseAction()));
        } else {
            addButton(ButtonFactory.createWhiteButton().withAction(new CancelAction()));
        }

        JPanel contentPanel = new JPanel();
        contentPanel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        // One-pixel line along the bottom edge only.
        contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR));
        return contentPanel;
    }

    /**
     * Returns CANCEL by default; subclasses override it to show Close instead.
     */
    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CANCEL;
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            this(messages.get("cancel"));
        }

        public CancelAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            GitBaseDialog.this.dialogCancelled();
        }
    }

    /**
     * Only the caption differs; cancelling works the same way.
     */
    private class CloseAction extends CancelAction {

        CloseAction() {
            super(messages.get("GitBaseDialog.Close.Button.Caption"));
        }
    }

}
