/*
 * Shows the current Git-friendly project settings as checkboxes and collects the user's changes
 * before writing them to the shared application settings. Clicking a checkbox records a pending
 * value in gitSettings through CheckBoxAction, and the "configure all" box clicks the other boxes
 * so that they match it. Continue writes the pending values, saves them, and closes without asking
 * only when all seven settings are now on; otherwise it asks first. Cancel and the window close
 * button also ask before closing, and they leave the settings unchanged.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.TestHistorySettings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import lombok.AllArgsConstructor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ConfigureGitPreferencesDialog extends ReadyApiBaseDialog {

    private static final MessageSupport messages = MessageSupport.getMessages(ConfigureGitPreferencesDialog.class);
    private static final String TITLE = "Configure Git";
    private static final String USE_THE_READYAPI_VERSION = "Use the same ReadyAPI version across the team";
    private static final String ENABLE_THE_PRETTY_PRINT = "Enable the Pretty-print option";
    private static final String ENABLE_NORMALIZE_LINE = "Enable the Normalize line breaks option";
    private static final String ENABLE_SORTING = "Enable project item sorting";
    private static final String ENABLE_SHOW_DESCRIPTION = "Enable Show descriptions";
    private static final String DISABLE_TEST_HISTORY = "Disable test history.";
    private static final String ENABLE_ALL = "Configure all settings";
    private static final String GIT_PREFERENCES_ARE_NOT_CONFIGURED = "Git preferences are not configured";
    /**
     * Shared application settings that supply each checkbox's starting state and the static check;
     * this dialog changes them only in updateSettings.
     */
    private static final Settings settings = ApplicationEnvironment.getSettings();
    /**
     * Pending changes keyed by the key each checkbox was built with; only boxes that were actually
     * clicked add entries, so settings the user never touched keep their stored values.
     */
    private final Map<String, Boolean> gitSettings;
    /**
     * Maximum size for each checkbox description text area.
     */
    private static final Dimension checkBoxDimension = new Dimension(760, 100);

    public ConfigureGitPreferencesDialog() {
        super(TITLE,
                new Dimension(800, 660),
                messages.get("ConfigureGitPreferencesDialog.Help.Link.Text"),
                "/testing/teamwork.html");
        // Closing the window does nothing on its own, so the close request has to pass the
        // confirmation in processWindowEvent.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        gitSettings = new HashMap<>();
    }

    public JComponent buildContent() {
        JPanel contentPanel = new JPanel();
        // Uses a single-column layout, so the caption, the description and the form stack
        // vertically.
        contentPanel.setLayout(new MigLayout("wrap 1", "8[grow,fill]8", "8[]4[]0"));
        JLabel captionInfo = new JLabel(messages.get("ConfigureGitPreferencesDialog.Caption"));
        captionInfo.setFont(GlobalStyles.Fonts.createSemibold(ScreenHelper.getScaledValue(16)));
        contentPanel.add(captionInfo);
        contentPanel.add(buildDialogDescription(), "gapleft 5, gaptop 5");
        contentPanel.add(buildGitPreferencesForm(), "gapleft 40, gaptop 35");
        return contentPanel;
    }

    @Override
    protected JComponent createFrameAndContent() {
        // Builds the frame first and then adds the buttons, Continue before Cancel; neither button
        // takes focus.
        JComponent result = super.createFrameAndContent();
        Button continueButton = ButtonFactory.createDefaultActionButton().
                withAction(new ContinueAction()).withSSize();
        continueButton.setFocusable(false);
        addButton(continueButton);

        Button cancelButton = ButtonFactory.createWhiteButton().withAction(new CancelAction()).withSSize();
        cancelButton.setFocusable(false);
        addButton(cancelButton);

        return result;
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);

        // After super handles the event, closing the window disposes the dialog only when the user
        // confirms; declining keeps it open with the pending choices intact.
        if (e.getID() == WindowEvent.WINDOW_CLOSING &&
                UISupport.confirm(messages.get("ConfigureGitPreferencesDialog.Confirm.Cancel"),
                        GIT_PREFERENCES_ARE_NOT_CONFIGURED)) {
            dispose();
        }
    }

    private JPanel buildGitPreferencesForm() {
        ListStyleForm editorForm = new ListStyleForm(new MigLayout("wrap, hidemode 3",
                "8[grow,fill]8",
                "4[grow,fill]4"));
        // This item is only a label and description, with no checkbox and nothing stored.
        JLabel useSameVersion = new JLabel(USE_THE_READYAPI_VERSION);
        useSameVersion.setFont(GlobalStyles.Fonts.createSemiboldRegular());
        editorForm.addComponent(useSameVersion);

        editorForm.addComponent(buildDescriptionTextArea(
                messages.get("ConfigureGitPreferencesDialog.UseSameReadyVersion.Description"),
                checkBoxDimension));

        addCheckBox(editorForm, ENABLE_THE_PRETTY_PRINT,
                messages.get("ConfigureGitPreferencesDialog.PrettyPrint.Description"),
                settings.getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES), WsdlSettings.PRETTY_PRINT_PROJECT_FILES);
        addCheckBox(editorForm, ENABLE_NORMALIZE_LINE,
                messages.get("ConfigureGitPreferencesDialog.Normalize.LineBreaks.Description"),
                settings.getBoolean(UISettings.LINEBREAK), UISettings.LINEBREAK);
        // The sorting box uses its own label as its key, which CheckBoxAction expands into the
        // three ordering settings; it starts checked only when all three are on.
        addCheckBox(editorForm, ENABLE_SORTING,
                messages.get("ConfigureGitPreferencesDialog.Sorting.Description"),
                isSortingEnabled(), ENABLE_SORTING);
        addCheckBox(editorForm, ENABLE_SHOW_DESCRIPTION,
                messages.get("ConfigureGitPreferencesDialog.ShowDescription.Description"),
                settings.getBoolean(UISettings.SHOW_DESCRIPTIONS), UISettings.SHOW_DESCRIPTIONS);
        addCheckBox(editorForm, DISABLE_TEST_HISTORY,
                messages.get("ConfigureGitPreferencesDialog.TestHistory.Description"),
                settings.getBoolean(TestHistorySettings.HISTORY_DISABLED), TestHistorySettings.HISTORY_DISABLED);

        // Added last, with no description; it starts checked only when every one of the seven
        // underlying settings is already on.
        addCheckBox(editorForm, ENABLE_ALL, null, isGitPreferencesEnabled(), ENABLE_ALL);

        return editorForm.getPanel();
    }

    private JTextArea buildDialogDescription() {
        JTextArea textInfo = buildDescriptionTextArea(messages.get("ConfigureGitPreferencesDialog.Description"),
                new Dimension(750, 100));
        // Clearing the background lets the parent's background show through, instead of the dark
        // colour that buildDescriptionTextArea sets.
        textInfo.setBackground(null);
        return textInfo;
    }

    private void addCheckBox(ListStyleForm editorForm, String label,
                             String description, boolean selected, String key) {
        JCheckBox checkbox = buildCheckBox(label, selected, key);
        // Only the configure-all box gets this second listener; it still records its own value
        // through the CheckBoxAction that buildCheckBox attached.
        if (ENABLE_ALL.equals(key)) {
            checkbox.addActionListener(new ConfigureAllPreferencesAction(editorForm));
        }

        editorForm.addComponent(checkbox);

        // A null description adds the checkbox alone.
        if (description != null) {
            editorForm.addComponent(buildDescriptionTextArea(description, checkBoxDimension));
        }
    }

    private JCheckBox buildCheckBox(String label, boolean selected, String key) {
        JCheckBox checkBox = ButtonFactory.createCheckBox(label);
        checkBox.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        // In Swing, setSelected fires no action event, so building the form adds nothing to
        // gitSettings.
        checkBox.setSelected(selected);

        checkBox.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
        checkBox.addActionListener(new CheckBoxAction(key));
        return checkBox;
    }

    private JTextArea buildDescriptionTextArea(String description, Dimension dimension) {
        JTextArea textArea = new JTextArea(description);
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setWrapStyleWord(true);
        textArea.setMaximumSize(dimension);
        textArea.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        textArea.setFont(GlobalStyles.Fonts.createRegular(ScreenHelper.getScaledValue(12)));
        return textArea;
    }

    /**
     * Sorting counts as enabled only when services, REST resources and requests are all ordered;
     * for example, two of three on gives false.
     */
    private boolean isSortingEnabled() {
        if (settings.getBoolean(UISettings.ORDER_SERVICES) &&
                settings.getBoolean(UISettings.ORDER_REST_RESOURCES) &&
                settings.getBoolean(UISettings.ORDER_REQUESTS)) {
            return true;
        }
        return false;
    }

    /**
     * Copies every pending entry into the shared settings, then saves them. A failed save is
     * logged and shown but not rethrown, so ContinueAction still goes on to its check. The map is
     * not cleared, so a second call writes the same values again.
     */
    public void updateSettings() {
        gitSettings.forEach(settings::setBoolean);

        try {
            ApplicationEnvironment.saveSettings();
        } catch (Exception e) {
            Logging.logError(e, "An error occurred when attempting to save your preferences.");
            UISupport.showErrorMessage(e);
        }
    }

    /**
     * Reads the stored settings, not the pending map, so changes count only after updateSettings
     * has written them; a single setting that is off makes it false.
     */
    public static boolean isGitPreferencesEnabled() {
        if (settings.getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES) &&
                settings.getBoolean(UISettings.LINEBREAK) &&
                settings.getBoolean(UISettings.ORDER_SERVICES) &&
                settings.getBoolean(UISettings.ORDER_REST_RESOURCES) &&
                settings.getBoolean(UISettings.ORDER_REQUESTS) &&
                settings.getBoolean(UISettings.SHOW_DESCRIPTIONS) &&
                settings.getBoolean(TestHistorySettings.HISTORY_DISABLED)) {
            return true;
        }
        return false;
    }

    // Toggles every checkbox in the form to match the state of the "configure all" checkbox
    @AllArgsConstructor
    static class ConfigureAllPreferencesAction extends AbstractAction {

        private final ListStyleForm editorForm;

        @Override
        public void actionPerformed(ActionEvent e) {
            JCheckBox configureAllCheckBox = (JCheckBox) e.getSource();
            // The configure-all box is already in the target state, so the loops skip it and only
            // the other boxes are clicked.
            if (configureAllCheckBox.isSelected()) {
                editorForm.getPanelComponents().forEach(component -> {
                    if (component instanceof JCheckBox) {
                        JCheckBox box = (JCheckBox) component;
                        if (!box.isSelected()) {
                            // doClick fires the box's CheckBoxAction, so the new value is also
                            // recorded in gitSettings; setSelected alone would change only the
                            // display.
                            box.doClick();
                        }
                    }
                });
            } else {
                editorForm.getPanelComponents().forEach(component -> {
                    if (component instanceof JCheckBox) {
                        JCheckBox box = (JCheckBox) component;
                        if (box.isSelected()) {
                            box.doClick();
                        }
                    }
                });
            }
        }
    }

    class ContinueAction extends AbstractAction {
        ContinueAction() {
            super("Continue");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Must run before isGitPreferencesEnabled so that the check sees the values just
            // written; when all seven are on, the dialog closes without a prompt.
            updateSettings();
            if (isGitPreferencesEnabled() ||
                    UISupport.confirm(messages.get("ConfigureGitPreferencesDialog.Confirm.Cancel"),
                            GIT_PREFERENCES_ARE_NOT_CONFIGURED)) {
                dispose();
            }
        }
    }

    class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Closing here never calls updateSettings, so pending checkbox changes are discarded.
            if (UISupport.confirm(messages.get("ConfigureGitPreferencesDialog.Confirm.Cancel"),
                    GIT_PREFERENCES_ARE_NOT_CONFIGURED)) {
                dispose();
            }
        }
    }

    class CheckBoxAction extends AbstractAction {

        private final String key;

        CheckBoxAction(String key) {
            this.key = key;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JCheckBox checkBox = (JCheckBox) e.getSource();

            // The sorting option maps to three separate ordering settings
            if (key.equals(ENABLE_SORTING)) {
                // Unchecking sorting, for example, records false for all three ordering keys.
                gitSettings.put(UISettings.ORDER_SERVICES, checkBox.isSelected());
                gitSettings.put(UISettings.ORDER_REST_RESOURCES, checkBox.isSelected());
                gitSettings.put(UISettings.ORDER_REQUESTS, checkBox.isSelected());
            } else {
                // Every other box, including configure-all, records its value under the key it was
                // built with.
                gitSettings.put(key, checkBox.isSelected());
            }
        }
    }
}
