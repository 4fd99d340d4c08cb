/*
 * Hands out a new schema loader bound to the given project on each call, so every caller gets its
 * own loader and credential state.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.kafka.schema.KafkaConfluentSchemaLoader;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public class KafkaSchemaLoaderProviderImpl implements KafkaSchemaLoaderProvider {
    @Override
    public KafkaConfluentSchemaLoader get(WsdlProject project) {
        return new KafkaConfluentSchemaLoader(project);
    }
}
