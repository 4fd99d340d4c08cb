/*
 * Shows a modal warning about a failed account connection: an HTML message beside a warning icon,
 * an action button and a cancel button. The caller passes a message, and optionally a title and
 * button caption. It may set the account type and edit flag, then shows the dialog and reads
 * isYesAnswer. The action button sets that flag, sends an analytics event unless in edit mode, and
 * disposes the dialog; cancelling leaves the flag false.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.AccountConnectionError;
import com.welvitro.ready.ui.style.AccountNotificationStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.soapui.ui.components.Button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class AccountConnectionErrorDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(AccountConnectionErrorDialog.class);

    private static final int WINDOW_WIDTH = 610;
    private static final int WINDOW_HEIGHT = 331;
    private static final Color BORDER_COLOR = GlobalStyles.TextField.BORDER_COLOR;
    private static final Color ERROR_MESSAGE_PANEL_BACKGROUND = AccountNotificationStyle.WARNING_BACKGROUND_COLOR;
    private static final int FIX_ACCOUNT_BUTTON_WIDTH = 105;
    private static final Font ERROR_MESSAGE_FONT = GlobalStyles.Fonts.createRegular(14);

    private Button actionButton;
    private JEditorPane errorMessageEditorPane;

    private boolean isYesAnswer = false;
    /**
     * Sent with the analytics event, so setAccountType must be called before the user clicks the
     * action button for the type to be included.
     */
    private String accountType = "";
    /**
     * When true the action button skips the analytics event; the answer is set the same way either
     * way.
     */
    private boolean isEditOperation = false;
    private String actionButtonCaption;
    private String errorMessageEditorPaneText;

    public AccountConnectionErrorDialog(String title, String message, String actionButtonCaption) {
        super(title, new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        this.actionButtonCaption = actionButtonCaption;
        this.errorMessageEditorPaneText = message;
        accountType = StringUtils.emptyIfNull(accountType);
    }

    public AccountConnectionErrorDialog(String message) {
        this(messages.get("AccountConnectionErrorDialog.Title"), message,
                messages.get("AccountConnectionErrorDialog.FixAccount.Button.Text"));
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isYesAnswer() {
        return isYesAnswer;
    }

    public void setEditOperation(boolean editOperation) {
        isEditOperation = editOperation;
    }

    private ActionListener buildFixAccountActionListener() {
        return e -> fixAccount();
    }

    private void fixAccount() {
        if (!isEditOperation) {
            Analytics.getAnalyticsManager().trackEvent(new AccountConnectionError(true, accountType));
        }
        // The flag is set before dispose so the caller sees true once the dialog closes.
        isYesAnswer = true;
        dispose();
    }

    @Override
    public JComponent buildContent() {
        var panel = new JPanel(new MigLayout("", "20[grow, fill]20", "24[]10"));
        panel.add(buildErrorMessagePanel());

        // Buttons are added as a side effect of building content; the returned panel holds only
        // the message area.
        buildButtons();

        return panel;
    }

    private JPanel buildErrorMessagePanel() {
        JPanel panel = new JPanel(new MigLayout("", "10[]0[grow, fill]10", "10[]10"));

        panel.setBorder(new RoundedCornerBorder(BORDER_COLOR));
        panel.setBackground(ERROR_MESSAGE_PANEL_BACKGROUND);
        JLabel image = new JLabel();
        image.setIcon(SVGCollectionManager.getOrCreateImage("/git_warning.svg", SVGIconState.DEFAULT));
        panel.add(image);

        // The message is parsed as HTML, so markup in it is rendered rather than shown as text.
        errorMessageEditorPane = new JEditorPane("text/html", errorMessageEditorPaneText);
        errorMessageEditorPane.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        errorMessageEditorPane.setOpaque(true);
        errorMessageEditorPane.setEditable(false);
        errorMessageEditorPane.setFocusable(false);
        errorMessageEditorPane.setFont(ERROR_MESSAGE_FONT);
        errorMessageEditorPane.setBackground(ERROR_MESSAGE_PANEL_BACKGROUND);
        // With this client property the pane uses the font and foreground color set above for its
        // HTML text instead of the HTML default styles.
        errorMessageEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);

        // The scroll pane lets a long message scroll inside the fixed 610 by 331 window.
        JScrollPane textScrollPane = new JScrollPane(errorMessageEditorPane);
        textScrollPane.setBorder(null);
        textScrollPane.setOpaque(true);
        panel.add(textScrollPane);

        return panel;
    }

    protected void buildButtons() {
        JButton okButton = addDefaultButton();
        okButton.addActionListener(buildFixAccountActionListener());
        okButton.setPreferredSize(new Dimension(FIX_ACCOUNT_BUTTON_WIDTH, 28));
        okButton.setText(actionButtonCaption);
        // Cancel closes without touching isYesAnswer, so it stays false.
        addCancelButton();
    }
}
