/*
 * Supplies the Confluent schema loader that KafkaPublishServant creates for a given project.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.kafka.schema.KafkaConfluentSchemaLoader;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public interface KafkaSchemaLoaderProvider {

    KafkaConfluentSchemaLoader get(WsdlProject project);
}
