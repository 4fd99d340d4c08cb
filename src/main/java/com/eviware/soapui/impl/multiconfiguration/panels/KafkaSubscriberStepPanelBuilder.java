/*
 * Builds the overview panel for Kafka subscriber steps: a properties table showing three run
 * limits, the maximum idle time, the maximum number of messages received and the maximum run time.
 * Each row is labelled by its caption and bound by its property name.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.components.JPropertiesTableFactory;

import java.awt.Component;

public class KafkaSubscriberStepPanelBuilder extends MultiConfigurationTestStepPanelBuilder<KafkaSubscriberStep> {
    @Override
    public Component buildOverviewPanel(KafkaSubscriberStep kafkaSubscriberStep) {
        JPropertiesTable<KafkaSubscriberStep> table = JPropertiesTableFactory.createDefaultJPropertiesTable(
                "API Connection Test Step Properties", kafkaSubscriberStep);

        // Caption and name both come from the step's property definitions, so the table follows
        // any change made there without edits here.
        table.addProperty(KafkaSubscriberStep.MAX_IDLE_TIME.getCaption(),
                KafkaSubscriberStep.MAX_IDLE_TIME.getName(), true);
        table.addProperty(KafkaSubscriberStep.MAX_MESSAGES_RECEIVED.getCaption(),
                KafkaSubscriberStep.MAX_MESSAGES_RECEIVED.getName(), true);
        table.addProperty(KafkaSubscriberStep.MAX_RUN_TIME.getCaption(),
                KafkaSubscriberStep.MAX_RUN_TIME.getName(), true);

        return table;
    }
}
