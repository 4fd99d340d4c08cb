/*
 * Builds the content for testing a Git connection against a location the user types in: a title, a
 * subtitle, one text field and a test button. The base panel gets these pieces through the
 * overridden getTitlePanel and getContentPanel hooks, and its height through getCustomHeight. A
 * click reads the field's text and passes it to the inherited testConnection method.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GitTestCustomLocationConnectionPanel extends GitTestConnectionPanel {

    private static final MessageSupport messages = MessageSupport.getMessages( GitTestCustomLocationConnectionPanel.class);

    /**
     * Returned as is by getCustomHeight; it is smaller than the projects panel's height because
     * this panel holds only one field.
     */
    private static final int HEIGHT = 306;

    public GitTestCustomLocationConnectionPanel(UUID credentialsId) {
        // Only the credentials id goes to the base class here; the projects variant also passes a
        // list of projects to test.
        super(credentialsId);
        setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }

    @Override
    protected Component getContentPanel() {
        return new ContentPanel();
    }

    @Override
    public int getCustomHeight() {
        return HEIGHT;
    }

    @Override
    protected Component getTitlePanel() {
        return new TitlePanel();
    }

    private static class TitlePanel extends JPanel {

        public TitlePanel() {
            // One column with zero side insets that stretches the label across the width, and a
            // 16-pixel gap above the single row.
            setLayout(new MigLayout("", "0[fill, grow]0", "16[]0"));
            setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

            JLabel titleLabel = new JLabel(messages.get("GitTestCustomLocationConnectionPanel.Title"));
            titleLabel.setFont(FontFactory.createSemibold(16));
            add(titleLabel);
        }
    }

    private class ContentPanel extends JPanel {

        private final TextField urlTextField;

        public ContentPanel() {
            // The first column holds the field and grows; the second column holds the button and
            // keeps its own width, 8 pixels to the right. The subtitle sits on row one and the
            // field and button share row two.
            setLayout(new MigLayout("", "0[grow, fill]8[]0", "0[]8[]0"));
            setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

            Component titleLabel = new JLabel(messages.get("GitTestCustomLocationConnectionPanel.SubTitle"));
            titleLabel.setFont(FontFactory.createSemibold(14));
            titleLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
            // "wrap" ends the subtitle's row, so the field and the button that follow land side by
            // side on the next row.
            add(titleLabel, "wrap");

            urlTextField = TextFieldFactory.createTextField()
                    .withHint(messages.get("GitTestCustomLocationConnectionPanel.PathTextField.Hint.Text"));
            // Keeps the field's natural preferred width but fixes its height at 24.
            urlTextField.setPreferredSize(new Dimension((int) urlTextField.getPreferredSize().getWidth(), 24));
            urlTextField.setFont(FontFactory.createRegular(13));
            add(urlTextField);

            Component testConnectionButton = ButtonFactory.screenLevelActionButton(testConnectionAction,
                    messages.get("GitTestConnectionPanel.TestConnectionButton.Text"));
            add(testConnectionButton);
        }

        /**
         * Java runs field initializers before the constructor body, so this action already exists
         * when the constructor hands it to the button. urlTextField is assigned inside the
         * constructor, which finishes before any click can reach this code.
         */
        Action testConnectionAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The text is read at click time, so the current value is used. An empty field is
                // passed on unchanged, because nothing here checks it.
                String remoteUrl = urlTextField.getText();
                testConnection(remoteUrl);
            }
        };
    }
}
