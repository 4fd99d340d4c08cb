/*
 * Builds a dialog that asks one question, rendered as HTML, with a confirm button and a cancel
 * button, and records whether confirm was used. The nested builder collects the title, the
 * question and the confirm label, plus an optional subtitle and fonts. Its build() passes the
 * builder to the private constructor, which copies those values. buildContent lays out the
 * subtitle and question and adds both buttons, and callers read isConfirmed() once the dialog has
 * closed.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs;

import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/*
    This confirmation dialog can be used to show a confirmation question erc.
    if you know what you're doing, there might already be a ConfirmationDialog
    that has exactly the same behaviour that you want to have and you can do
    new ConfirmationDialog.ConfirmationDialogBuilder( title, question, confirmation button name)
    .withSubTitleField("Subtitle message optional").build();
    without the need to write a new dialog
 */
public class ConfirmationDialog extends ReadyApiBaseDialog {

    private final String questionText;
    private final String confirmButtonName;
    /**
     * Starts false and only ConfirmAction sets it, so closing the dialog any other way, including
     * the cancel button, leaves it false.
     */
    private boolean isConfirmed = false;

    /**
     * Null when the builder got no subtitle; buildContent then skips the subtitle label and uses
     * the one-row layout.
     */
    private final String subTitle;
    /**
     * A null font here or in questionTextFont falls back to a GlobalStyles semibold default inside
     * buildContent.
     */
    private final Font subTitleFont;

    private final Font questionTextFont;

    /**
     * Fixed size handed to the base dialog constructor.
     */
    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;


    /**
     * Private, so instances come only from ConfirmationDialogBuilder.build(), which passes the
     * builder and its title.
     */
    private ConfirmationDialog(ConfirmationDialogBuilder builder, String title) {
        super(title, new Dimension(WIDTH, HEIGHT));
        this.questionText = builder.questionText;
        this.confirmButtonName = builder.confirmButtonName;
        this.subTitle = builder.subTitle;
        this.subTitleFont = builder.subTitleFont;
        this.questionTextFont = builder.questionTextFont;
    }

    public JComponent buildContent() {
        // One column with 20-pixel side gaps, and wrap puts each component on its own row. The row
        // spec has a 16-pixel top gap and adds a 10-pixel gap between subtitle and question only
        // when a subtitle exists; for example, a null subtitle gives "16[]0".
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "20[]20", subTitle == null ? "16[]0" : "16[]10[]0"));
        contentPanel.setBackground(getQuestionBackgroundColor());

        if (subTitle != null) {
            JLabel titleLabel = new JLabel(subTitle);
            titleLabel.setFont(subTitleFont == null ? GlobalStyles.Fonts.createSemiboldSubtitle() : subTitleFont);
            contentPanel.add(titleLabel);
        }

        // The question is parsed as HTML, so tags in questionText are rendered rather than shown
        // as text.
        var questionPane = new JEditorPane("text/html", questionText);

        questionPane.setOpaque(true);
        // Read-only and not focusable, so the pane acts as a static label that cannot take
        // keyboard focus.
        questionPane.setEditable(false);
        questionPane.setFocusable(false);
        questionPane.setFont(questionTextFont == null ? GlobalStyles.Fonts.createSemiboldRegular() : questionTextFont);
        questionPane.setBackground(getQuestionBackgroundColor());
        questionPane.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        // Makes the HTML renderer use the font and foreground set on the component; without it,
        // the chosen fonts would be ignored in favour of the HTML defaults.
        questionPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        contentPanel.add(questionPane);

        // Adds an 8-pixel white strip along the bottom edge of the content panel.
        contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 8, 0, Color.WHITE));

        // The confirm button is added first, then cancel; both are added as a side effect of
        // building the content.
        addButton(ButtonFactory.createDefaultActionButton().withAction(new ConfirmAction()));
        addButton(ButtonFactory.createWhiteButton().withAction(new DefaultCancelButtonAction(this)));
        return contentPanel;
    }

    /**
     * Protected hook for subclasses; the same colour is applied to both the panel and the question
     * pane so the pane blends into it.
     */
    protected Color getQuestionBackgroundColor() {
        return GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
    }

    /**
     * Inner class so it can read confirmButtonName for its label and set the outer isConfirmed
     * flag.
     */
    private class ConfirmAction extends AbstractAction {
        public ConfirmAction() {
            super(confirmButtonName);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The flag is set before dispose() so it is already true by the time the window
            // closes.
            isConfirmed = true;
            dispose();
        }
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    /**
     * Title, question and confirm label are required constructor arguments. The with methods are
     * optional and return the builder for chaining, and a later call overwrites an earlier one.
     */
    public static class ConfirmationDialogBuilder {
        private final String title;
        private final String questionText;
        private final String confirmButtonName;
        private String subTitle;
        private Font subTitleFont;
        private Font questionTextFont;

        public ConfirmationDialogBuilder(String title, String questionText, String confirmButtonName) {
            this.title = title;
            this.questionText = questionText;
            this.confirmButtonName = confirmButtonName;
        }

        public ConfirmationDialogBuilder withSubTitleField(String value) {
            this.subTitle = value;
            return this;
        }

        public ConfirmationDialogBuilder withSubTitleFont(Font value) {
            this.subTitleFont = value;
            return this;
        }

        public ConfirmationDialogBuilder withQuestionTextFont(Font value) {
            this.questionTextFont = value;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public ConfirmationDialog build() {
            return new ConfirmationDialog(this, title);
        }
    }
}
