/*
 * Shows an introductory Configure Git dialog with a caption, a description, a help link, and
 * Continue and Cancel buttons. Continue clears the cancelled flag, hides the dialog, and opens the
 * Git preferences dialog when Git preferences are not yet enabled. Cancel and closing only hide
 * it. Afterwards callers read isCancelled, which is true unless Continue was pressed.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfigureGitDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(ConfigureGitDialog.class);
    private static final String TITLE = "Configure Git";

    /**
     * Starts true, so leaving the dialog any way other than Continue counts as cancelling.
     */
    private boolean cancelled = true;

    public ConfigureGitDialog() {
        super(TITLE, new Dimension(550, 250), messages.get("ConfigureGitDialog.Help.Link.Text"), "/integrations/git/project-structure.html");
    }

    @Override
    public JComponent buildContent() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout("wrap 1", "16[grow,fill]16", "16[]8[]0"));
        JLabel captionInfo = new JLabel(messages.get("ConfigureGitDialog.Caption"));
        // Font sizes go through ScreenHelper so the text scales with the display, unlike the fixed
        // 550 by 250 window.
        captionInfo.setFont(GlobalStyles.Fonts.createSemibold(ScreenHelper.getScaledValue(16)));
        JLabel textInfo = new JLabel(messages.get("ConfigureGitDialog.Description"));
        textInfo.setFont(GlobalStyles.Fonts.createRegular(ScreenHelper.getScaledValue(12)));

        contentPanel.add(captionInfo);
        contentPanel.add(textInfo);

        return contentPanel;
    }

    @Override
    protected JComponent createFrameAndContent() {
        // The buttons are added after the base frame and content exist, Continue first and then
        // Cancel; neither is focusable, so keyboard focus never lands on them.
        JComponent result = super.createFrameAndContent();
        Button continueButton = ButtonFactory
                .createDefaultActionButton()
                .withAction(new ContinueAction())
                .withSSize();
        continueButton.setFocusable(false);
        this.addButton(continueButton);

        Button cancelButton = ButtonFactory
                .createWhiteButton()
                .withAction(new CancelAction())
                .withSSize();
        cancelButton.setFocusable(false);
        this.addButton(cancelButton);
        return result;
    }

    class ContinueAction extends AbstractAction {
        ContinueAction() {
            super("Continue");
        }

        public void actionPerformed(ActionEvent e) {
            cancelled = false;
            // The dialog is hidden before the preferences dialog is shown, so the two are never
            // visible together.
            setVisible(false);
            if (!ConfigureGitPreferencesDialog.isGitPreferencesEnabled()) {
                ConfigureGitPreferencesDialog gitPreferencesDialog = new ConfigureGitPreferencesDialog();
                UISupport.showDialog(gitPreferencesDialog);
            }
        }
    }

    class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
            putValue("buttonActionName", ButtonAction.TYPE.CANCEL);
        }

        public void actionPerformed(ActionEvent e) {
            // Only hides the dialog, leaving cancelled true.
            setVisible(false);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
