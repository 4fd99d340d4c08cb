/*
 * Dialog for editing a Kafka step's connection settings, with Reset to Default, Save and Cancel
 * buttons; Enter in the window triggers Save. buildContent creates the settings panel and fills it
 * from the step, so it must run before any action touches contentPanel. When a non-default
 * environment is active, Save writes user changes into that environment's own settings config, and
 * a reset is undone on cancel by rolling back to the environment's settings. Otherwise the step's
 * own settings are reset, saved and rolled back to defaults. Approving clears the backup kept for
 * rollback.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.AuthRepository.Impl.ModelItemAuthOptionsProvider;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaConnectionSettingsHolderImpl;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaTools;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class EditConnectionSettingsDialog extends ReadyApiBaseDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(600, 594);

    private static final Dimension BUTTON_SIZE = new Dimension(78, 28);
    private static final Dimension RESET_BUTTON_SIZE = new Dimension(140, 28);

    private static final String DIALOG_TITLE = "Connection Settings";
    private static final String SAVE_BUTTON_TEXT = "Save";
    private static final String RESET_BUTTON_TEXT = "Reset to Default";

    private final KafkaCommonStep kafkaStep;
    private ConnectionSettingsPanel contentPanel;
    /**
     * This is set when a reset succeeds, so that cancel knows whether a rollback is needed.
     */
    private boolean resetDone = false;

    public EditConnectionSettingsDialog(KafkaCommonStep kafkaStep) {
        super(DIALOG_TITLE, DIALOG_SIZE);

        this.kafkaStep = kafkaStep;

        // WHEN_IN_FOCUSED_WINDOW makes Enter run Save even when focus sits inside a field of the
        // panel, unless that component handles Enter itself.
        getRootPane().registerKeyboardAction(new SaveAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private Button buildButton(Button button, Action action) {
        return buildButton(button, action, BUTTON_SIZE);
    }

    /**
     * Applies the action, a 14-point regular font and a fixed size; the shorter overload uses 78
     * by 28, while reset passes a wider 140 by 28 for its longer label.
     */
    private Button buildButton(Button button, Action action, Dimension size) {
        return button
                .withAction(action)
                .withFont(FontFactory.createRegular(14))
                .withSize(size);
    }

    @Override
    protected Border buildContentBorder() {
        // Keeps the base dialog border and pads inside it by a DOUBLE_AND_HALF gap on every side.
        Border outside = super.buildContentBorder();
        Border internal = BorderFactory.createEmptyBorder(GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.DOUBLE_AND_HALF);

        return BorderFactory.createCompoundBorder(outside, internal);
    }

    public JComponent buildContent() {
        AuthOptionsProvider authOptionsProvider = new ModelItemAuthOptionsProvider(kafkaStep);
        contentPanel = new ConnectionSettingsPanel(authOptionsProvider);
        contentPanel.populate(kafkaStep.getConnectionSettings(), new WsdlTestRunContext(kafkaStep));

        addButton(buildButton(ButtonFactory.createDefaultActionButton(), new ResetToDefaultAction(), RESET_BUTTON_SIZE));
        addButton(buildButton(ButtonFactory.createDefaultActionButton(), new SaveAction()));
        addButton(buildButton(ButtonFactory.createWhiteButton(), new DefaultCancelButtonAction(this)));

        return contentPanel;
    }

    protected void dialogCancelled() {
        // Rollback happens only if a reset was done in this dialog. It picks the environment or
        // default path by the same test the reset used, so it undoes that reset.
        if (resetDone) {
            Environment environment = kafkaStep.getProject().getActiveEnvironment();
            if (environment != null && !EnvironmentUtils.isDefaultEnvironment(environment)) {
                kafkaStep.getConnectionSettings().rollbackResetToEnvironmentSettings(environment.getId());
            } else {
                kafkaStep.getConnectionSettings().rollbackResetToDefault();
            }
        }
        super.dialogCancelled();
    }

    protected void dialogApproved() {
        // Dropping the backup before closing makes the reset and saved edits permanent.
        kafkaStep.getConnectionSettings().clearBackupConfig();
        super.dialogApproved();
    }

    private class ResetToDefaultAction extends AbstractAction {
        public ResetToDefaultAction() {
            super(RESET_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent e) {
            Environment environment = kafkaStep.getProject().getActiveEnvironment();
            if (environment != null && !EnvironmentUtils.isDefaultEnvironment(environment)) {
                 // On the environment path, resetDone follows the returned flag, so cancel rolls
                 // back only when the environment reset reported success; the default path always
                 // counts as a reset.
                 resetDone = kafkaStep.getConnectionSettings().resetToEnvironmentSettings(environment.getId());
            } else {
                kafkaStep.getConnectionSettings().resetToDefault();
                resetDone = true;
            }
            // The panel is reloaded from the step's settings so its fields show the reset values
            // before the step refreshes its connection properties.
            contentPanel.reloadSettings(kafkaStep.getConnectionSettings());
            kafkaStep.reloadConnectionProperties();
        }
    }

    private class SaveAction extends AbstractAction {
        public SaveAction() {
            super(SAVE_BUTTON_TEXT);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            KafkaCommonStep.KafkaCommonConnectionSettingsImpl connectionSettings = kafkaStep.getConnectionSettings();
            Environment environment = kafkaStep.getProject().getActiveEnvironment();
            if (environment != null && !EnvironmentUtils.isDefaultEnvironment(environment)) {
                // Invalid input returns before anything is written, leaving the dialog open.
                if (!contentPanel.validateSettings(connectionSettings.getSettingsType())) {
                    return;
                }
                // Unchanged settings approve without writing. Changes go into the config taken
                // from the environment spec, not into the step's own settings.
                if (contentPanel.isUserMadeChanges(connectionSettings)) {
                    KafkaConnectionSettingsConfig kafkaConnectionSettingsConfig = KafkaTools.getKafkaConnectionSettingsConfigFromEnvironmentSpec(kafkaStep, environment.getId(), true);
                    if (kafkaConnectionSettingsConfig != null) {
                        KafkaConnectionSettingsHolderImpl environmentSpecSettingsHolder = new KafkaConnectionSettingsHolderImpl(kafkaConnectionSettingsConfig, kafkaStep);
                        // The new holder takes the step's current Confluent visibility flag before
                        // the panel saves into it.
                        environmentSpecSettingsHolder.setShowConfluentSettings(connectionSettings.showConfluentSettings());
                        if (contentPanel.saveSettings(environmentSpecSettingsHolder)) {
                            // After a successful save into the environment config, the step's
                            // settings are re-initialised from it before approving. A null config
                            // or a failed save leaves the dialog open.
                            connectionSettings.initSettingsConfigFromEnvSpecForActiveEnvIfNeed();
                            dialogApproved();
                        }
                    }
                } else {
                    dialogApproved();
                }
            } else {
                // Default environment: the panel saves straight into the step's settings, and the
                // dialog closes only if that save succeeds.
                if (contentPanel.saveSettings(connectionSettings)) {
                    dialogApproved();
                }
            }
            // This runs after each save attempt that passes validation, whether or not the dialog
            // was approved.
            kafkaStep.reloadConnectionProperties();
        }
    }
}
