/*
 * Adapts one persisted Kafka connection-settings config object to both the subscribe and the
 * publish settings interfaces, with the owning step deciding which kind applies. Every getter
 * reads straight from the config, and every setter writes straight into it. The subscribe limits
 * and the ignore-before-connect flag then call the step's notifyPropertyChanged with old and new
 * values, while the schema-registry and close-condition setters change the config without
 * notifying. Each numeric limit is stored in two forms, a number and a property string. The
 * Confluent-settings visibility flag lives only in this holder.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.KafkaSubscribeCloseConditionTypeConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;

import javax.annotation.Nonnull;

/**
 * This class holds an instance of KafkaConnectionSettingsConfig and notifies the step
 * about changes of its subscribe settings.
 */
public class KafkaConnectionSettingsHolderImpl implements KafkaSubscribeConnectionSettings,
        KafkaPublishConnectionSettings {

    /**
     * The persisted settings; every setting value is read from and written to it, so the holder
     * keeps no copies of those values.
     */
    private final KafkaConnectionSettingsConfig kafkaConnectionSettingsConfig;
    /**
     * The step that is told about subscribe-limit changes and asked for its active step type; the
     * constructor marks it non-null.
     */
    private final KafkaCommonStep kafkaStep;
    /**
     * Defaults to true and is never written to the config, so each new holder starts with
     * Confluent settings shown.
     */
    private boolean showConfluentSettings = true;

    public KafkaConnectionSettingsHolderImpl(KafkaConnectionSettingsConfig kafkaConnectionSettingsConfig,
            @Nonnull KafkaCommonStep kafkaStep) {
        this.kafkaConnectionSettingsConfig = kafkaConnectionSettingsConfig;
        this.kafkaStep = kafkaStep;
    }

    @Override
    public KafkaCommonConnectionSettings.SettingsType getSettingsType() {
        // Only the subscribe step view yields SUBSCRIBE; any other active step type is reported as
        // PUBLISH.
        return kafkaStep.getActiveStepType() == MultiConfigurationStepView.KAFKA_SUBSCRIBE
                ? KafkaCommonConnectionSettings.SettingsType.SUBSCRIBE
                : KafkaCommonConnectionSettings.SettingsType.PUBLISH;
    }

    @Override
    public String getSchemaRegistryUrl() {
        // Read through the config's schema-registry element on every call, so it reflects the
        // latest write made by setSchemaRegistryUrl.
        return kafkaConnectionSettingsConfig.getSchemaRegistry().getUrl();
    }

    public void setSchemaRegistryUrl(String schemaRegistryUrl) {
        kafkaConnectionSettingsConfig.getSchemaRegistry().setUrl(schemaRegistryUrl);
    }

    @Override
    public String getSchemaRegistryAuthProfile() {
        return kafkaConnectionSettingsConfig.getSchemaRegistry().getAuthProfile();
    }

    public void setSchemaRegistryAuthProfile(String schemaRegistryAuthProfile) {
        kafkaConnectionSettingsConfig.getSchemaRegistry().setAuthProfile(schemaRegistryAuthProfile);
    }

    @Override
    public PropertiesTypeConfig getSubscribeConnectionProperties() {
        // Subscribe and publish properties are separate sets in the same config; changes made to
        // the returned set fire no notification from this holder.
        return kafkaConnectionSettingsConfig.getSubscribeProperties();
    }

    @Override
    public PropertiesTypeConfig getPublishConnectionProperties() {
        return kafkaConnectionSettingsConfig.getPublishProperties();
    }

    @Override
    public KafkaSubscribeCloseConditionTypeConfig.Enum getCloseConditionType() {
        return kafkaConnectionSettingsConfig.getCloseConditionType();
    }

    public void setCloseConditionType(KafkaSubscribeCloseConditionTypeConfig.Enum closeConditionType) {
        kafkaConnectionSettingsConfig.setCloseConditionType(closeConditionType);
    }

    @Override
    public int getMaxIdleTime() {
        return kafkaConnectionSettingsConfig.getMaxIdleTime();
    }

    public void setMaxIdleTime(int maxIdleTime) {
        // The old value is captured before the write so listeners receive the pair, e.g. 30 and
        // then 60 when the idle time changes from 30 to 60.
        int oldValue = getMaxIdleTime();
        kafkaConnectionSettingsConfig.setMaxIdleTime(maxIdleTime);
        // Blanking the property string means getMaxIdleTimeProperty returns empty once a number is
        // set; messages received and run time follow the same pattern.
        kafkaConnectionSettingsConfig.setMaxIdleTimeProperty("");
        // setMaxIdleTimeProperty uses the same event name, so listeners on it may receive either
        // Integer or String old and new values.
        kafkaStep.notifyPropertyChanged(KafkaSubscriberStep.MAX_IDLE_TIME.getName(), oldValue, maxIdleTime);
    }

    @Override
    public int getMaxMessagesReceived() {
        return kafkaConnectionSettingsConfig.getMaxMessagesReceived();
    }

    public void setMaxMessagesReceived(int maxMessagesReceived) {
        int oldValue = getMaxMessagesReceived();
        kafkaConnectionSettingsConfig.setMaxMessagesReceived(maxMessagesReceived);
        kafkaConnectionSettingsConfig.setMaxMessagesReceivedProperty("");
        kafkaStep.notifyPropertyChanged(KafkaSubscriberStep.MAX_MESSAGES_RECEIVED.getName(), oldValue,
                maxMessagesReceived);
    }

    @Override
    public int getMaxRunTime() {
        return kafkaConnectionSettingsConfig.getMaxRunTime();
    }

    public void setMaxRunTime(int maxRunTime) {
        int oldValue = getMaxRunTime();
        kafkaConnectionSettingsConfig.setMaxRunTime(maxRunTime);
        kafkaConnectionSettingsConfig.setMaxRunTimeProperty("");
        kafkaStep.notifyPropertyChanged(KafkaSubscriberStep.MAX_RUN_TIME.getName(), oldValue, maxRunTime);
    }

    public boolean getIgnoreMessagesBeforeConnect() {
        return kafkaConnectionSettingsConfig.getIgnoreMessagesBeforeConnect();
    }

    public void setIgnoreMessagesBeforeConnect(boolean newValue) {
        // Unlike the numeric limits, this flag has no property-string form, so nothing else is
        // cleared.
        boolean oldValue = kafkaConnectionSettingsConfig.getIgnoreMessagesBeforeConnect();
        kafkaConnectionSettingsConfig.setIgnoreMessagesBeforeConnect(newValue);
        kafkaStep.notifyPropertyChanged(KafkaSubscriberStep.IGNORE_MESSAGES_BEFORE_CONNECT.getName(), oldValue,
                newValue);
    }

    public void setMaxIdleTimeProperty(String newValue) {
        String oldValue = getMaxIdleTimeProperty();
        // Setting the property string leaves the numeric value untouched, so both forms can hold
        // values at once; only setting the number clears the string.
        kafkaConnectionSettingsConfig.setMaxIdleTimeProperty(newValue);
        kafkaStep.notifyPropertyChanged(KafkaSubscriberStep.MAX_IDLE_TIME.getName(), oldValue, newValue);
    }

    public String getMaxIdleTimeProperty() {
        return kafkaConnectionSettingsConfig.getMaxIdleTimeProperty();
    }

    public void setMaxMessagesReceivedProperty(String newValue) {
        String oldValue = getMaxMessagesReceivedProperty();
        kafkaConnectionSettingsConfig.setMaxMessagesReceivedProperty(newValue);
        kafkaStep.notifyPropertyChanged(KafkaSubscriberStep.MAX_MESSAGES_RECEIVED.getName(), oldValue, newValue);
    }

    public String getMaxMessagesReceivedProperty() {
        return kafkaConnectionSettingsConfig.getMaxMessagesReceivedProperty();
    }

    public void setMaxRunTimeProperty(String newValue) {
        String oldValue = getMaxRunTimeProperty();
        kafkaConnectionSettingsConfig.setMaxRunTimeProperty(newValue);
        kafkaStep.notifyPropertyChanged(KafkaSubscriberStep.MAX_RUN_TIME.getName(), oldValue, newValue);
    }

    public String getMaxRunTimeProperty() {
        return kafkaConnectionSettingsConfig.getMaxRunTimeProperty();
    }

    /**
     * Changes only the in-memory flag; no notification is sent to the step.
     */
    public void setShowConfluentSettings(boolean showConfluentSettings) {
        this.showConfluentSettings = showConfluentSettings;
    }

    public boolean showConfluentSettings() {
        return showConfluentSettings;
    }

}
