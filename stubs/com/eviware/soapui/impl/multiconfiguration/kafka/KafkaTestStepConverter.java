package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class KafkaTestStepConverter {
    private KafkaTestStepConverter() {
    }

    /**
     * The operation an older Kafka step refers to; the step resolves it itself.
     */
    public static BaseMessageDrivenOperation<?> resolveOperation(KafkaCommonStep step) {
        return step.getOperation();
    }
}
