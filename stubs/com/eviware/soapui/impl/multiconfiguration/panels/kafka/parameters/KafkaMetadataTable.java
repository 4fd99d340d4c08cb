package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class KafkaMetadataTable extends BaseMetadataTable {
    public KafkaMetadataTable(KafkaMetadataTableModel tableModel) {
        super(tableModel);
    }

    @Override
    protected String[] getParameterTypeNames() {
        return KafkaParameterType.getNames();
    }
}
