package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonConnectionSettings;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.GridLayout;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows the Kafka connection settings of a step. The host's editors for the single settings are
 * not part of the stand-in, so there is nothing the user can change and nothing to write back.
 */
public class ConnectionSettingsPanel extends JPanel {
    private final AuthOptionsProvider authOptionsProvider;
    private final JLabel schemaRegistryUrl = new JLabel();
    private final JLabel schemaRegistryAuthProfile = new JLabel();
    private KafkaCommonConnectionSettings settings;
    private WsdlTestRunContext context;

    public ConnectionSettingsPanel(AuthOptionsProvider authOptionsProvider) {
        super(new GridLayout(0, 2, 8, 8));
        this.authOptionsProvider = authOptionsProvider;
        add(new JLabel("Schema Registry URL"));
        add(schemaRegistryUrl);
        add(new JLabel("Schema Registry authorization"));
        add(schemaRegistryAuthProfile);
    }

    public AuthOptionsProvider getAuthOptionsProvider() {
        return authOptionsProvider;
    }

    public void populate(KafkaCommonConnectionSettings settings, WsdlTestRunContext context) {
        this.context = context;
        reloadSettings(settings);
    }

    public void reloadSettings(KafkaCommonConnectionSettings settings) {
        this.settings = settings;
        schemaRegistryUrl.setText(settings == null ? "" : settings.getSchemaRegistryUrl());
        schemaRegistryAuthProfile.setText(settings == null ? "" : settings.getSchemaRegistryAuthProfile());
    }

    public boolean validateSettings(KafkaCommonConnectionSettings.SettingsType settingsType) {
        return true;
    }

    public boolean isUserMadeChanges(KafkaCommonConnectionSettings settings) {
        return settings != null && this.settings != null
                && !(Objects.equals(settings.getSchemaRegistryUrl(), schemaRegistryUrl.getText())
                && Objects.equals(settings.getSchemaRegistryAuthProfile(), schemaRegistryAuthProfile.getText()));
    }

    /** Nothing was edited here, so the settings stay as they are. */
    public boolean saveSettings(KafkaCommonConnectionSettings settings) {
        return settings != null;
    }

    public WsdlTestRunContext getContext() {
        return context;
    }
}
