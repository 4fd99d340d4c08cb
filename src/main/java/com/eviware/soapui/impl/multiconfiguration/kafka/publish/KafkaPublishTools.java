/*
 * Converts Kafka message parameters between three forms as lists of KafkaMetadataParameter: the
 * stored step configuration, values with property expressions expanded for a test run, and the
 * partition, key and headers of a consumed record. Because the record form uses the same KAFKA
 * parameter names that the publish setup reads for key and partition, a received message's
 * metadata can be turned back into publish parameters.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import com.eviware.soapui.config.KafkaMessageParameterConfig;
import com.eviware.soapui.config.KafkaMessageParametersConfig;
import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMessageUtils;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.kafka.SpecificKafkaParameters;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.header.Header;

public class KafkaPublishTools {

    /**
     * Returns an empty list when the configuration has no parameters block. HEADER is passed as
     * the fallback type to KafkaParameterType.get, and the configured order is kept.
     */
    public static List<KafkaMetadataParameter> getMetadataParameters(KafkaPublishStepConfig publishStepConfig) {
        List<KafkaMetadataParameter> resultParameters = new ArrayList<>();
        KafkaMessageParametersConfig parametersConfig = publishStepConfig.getParameters();

        if (parametersConfig == null) {
            return resultParameters;
        }

        var parameterConfigs = parametersConfig.getParameterList();
        for (KafkaMessageParameterConfig item : parameterConfigs) {
            KafkaParameterType parameterType = KafkaParameterType.get(item.getType(), KafkaParameterType.HEADER);
            KafkaMetadataParameter parameter = new KafkaMetadataParameter(item.getName(), parameterType, item.getValue());
            resultParameters.add(parameter);
        }
        return resultParameters;
    }

    /**
     * Builds a new list in the same order, copying names and types and expanding only the values
     * against the run context; the input list is not modified.
     */
    public static List<KafkaMetadataParameter> getExpandedParameters( List<KafkaMetadataParameter> parameters,  WsdlTestRunContext context) {

        List<KafkaMetadataParameter> expandedParameters = new ArrayList<>();

        for (KafkaMetadataParameter parameter : parameters) {
            expandedParameters.add(
                    new KafkaMetadataParameter(
                            parameter.getName(),
                            parameter.getType(),
                            PropertyExpander.expandProperties(context, parameter.getValue())));
        }
        return expandedParameters;
    }

    /**
     * Partition comes first, key second, then one entry per header in record order, so repeated
     * header keys each give their own entry. Example: partition 0 becomes "0".
     */
    public static List<KafkaMetadataParameter> getMetadataParameters(@Nonnull ConsumerRecord<Object, Object> kafkaMessage) {

        List<KafkaMetadataParameter> parsedParameters = new ArrayList<>();

        int kafkaMessagePartition = kafkaMessage.partition();
        KafkaMetadataParameter partitionKafkaMetadataParameter = new KafkaMetadataParameter(
                SpecificKafkaParameters.PARTITION.getValue(),
                KafkaParameterType.KAFKA,
                String.valueOf(kafkaMessagePartition));
        parsedParameters.add(partitionKafkaMetadataParameter);

        String kafkaMessageKeyAsString = KafkaMessageUtils.getKafkaMessageKeyAsString(kafkaMessage.key());
        KafkaMetadataParameter keyKafkaMetadataParameter = new KafkaMetadataParameter(
                SpecificKafkaParameters.KEY.getValue(),
                KafkaParameterType.KAFKA,
                kafkaMessageKeyAsString);
        parsedParameters.add(keyKafkaMetadataParameter);

        // Header bytes are turned into text by KafkaMessageUtils, and each header is added as a
        // HEADER parameter.
        for (Header header : kafkaMessage.headers()) {
            KafkaMetadataParameter headerKafkaMetadataParameter = new KafkaMetadataParameter(
                    header.key(),
                    KafkaParameterType.HEADER,
                    KafkaMessageUtils.getHeaderValueAsString(header.value()));
            parsedParameters.add(headerKafkaMetadataParameter);
        }
        return parsedParameters;
    }
}
