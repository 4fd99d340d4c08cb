/*
 * Asks the user to confirm forgetting a Git account that linked projects still use, showing the
 * project count and the account name. Each of the two buttons hides the dialog and records the
 * choice in isCancelled. GitAccountPanel reads that flag right after setVisible(true) returns and
 * deletes the account only when it is false.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DeleteAccountWarningDialog extends ReadyApiBaseDialog {
    private static MessageSupport messages = MessageSupport.getMessages(DeleteAccountWarningDialog.class);

    private final int associatedProjectsCount;
    private final String credentialsName;

    /**
     * Starts as true, so if the dialog is hidden by any route other than Continue, the choice
     * counts as a cancel.
     */
    private boolean isCancelled = true;

    DeleteAccountWarningDialog(String credentialsName, int associatedProjectsCount) {
        super(messages.get("DeleteAccountWarningDialog.Title"), new Dimension(550, 250));

        this.associatedProjectsCount = associatedProjectsCount;
        this.credentialsName = credentialsName;
    }

    public JComponent buildContent() {
        // Continue is added as a plain white button, while Cancel gets the default-action button
        // style.
        addButton(ButtonFactory.createWhiteButton().withAction(new ContinueAction()));
        addButton(ButtonFactory.createDefaultActionButton().withAction(new CancelAction()));

        JPanel contentPanel = new JPanel();
        // The layout has one column with 16px side padding. Three row slots are declared, the last
        // one growing, though only two labels are placed.
        contentPanel.setLayout(new MigLayout("wrap 1", "16[grow,fill]16", "16[]8[]8[grow,fill]16"));
        // The outer empty border adds 16px below the inner one-pixel bottom line.
        contentPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 16, 0),
                BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR)));

        // The caption message is formatted with the number of affected projects, and the body text
        // with the account name.
        JLabel infoCaption = new JLabel(String.format(messages.get("DeleteAccountWarningDialog.Info.Caption"), associatedProjectsCount));
        infoCaption.setFont(FontFactory.createSemibold(16));

        JLabel infoText = new JLabel(String.format(messages.get("DeleteAccountWarningDialog.Info.Text"), credentialsName));
        infoText.setFont(FontFactory.createRegular(12));

        contentPanel.add(infoCaption);
        contentPanel.add(infoText);

        return contentPanel;
    }

    boolean isCancelled() {
        return isCancelled;
    }

    class ContinueAction extends AbstractAction {

        ContinueAction() {
            super("Continue");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            isCancelled = false;
            setVisible(false);
        }
    }

    class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
            putValue("buttonActionName", ButtonAction.TYPE.CANCEL);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            isCancelled = true;
            setVisible(false);
        }
    }
}
