package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Kafka metadata parameters: name, value and parameter type.
 */
public class KafkaMetadataTableModel extends BaseMetadataTableModel<KafkaMetadataParameter> {
    public static final KafkaParameterType DEFAULT_PARAMETER_TYPE = KafkaParameterType.HEADER;
    private static final int TYPE_COLUMN = 2;

    private final KafkaCommonStep testStep;

    public KafkaMetadataTableModel(List<KafkaMetadataParameter> metadataParameters, KafkaCommonStep testStep, boolean isEditable) {
        super(metadataParameters, isEditable);
        this.testStep = testStep;
    }

    public KafkaCommonStep getTestStep() {
        return testStep;
    }

    @Override
    protected void initColumns() {
        super.initColumns();
        addColumn("Type");
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == TYPE_COLUMN) {
            KafkaParameterType type = metadataParameters.get(rowIndex).getType();
            return type == null ? null : type.getName();
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (columnIndex == TYPE_COLUMN) {
            metadataParameters.get(rowIndex).setType(KafkaParameterType.get((String) value, DEFAULT_PARAMETER_TYPE));
            fireTableCellUpdated(rowIndex, columnIndex);
        } else {
            super.setValueAt(value, rowIndex, columnIndex);
        }
    }

    @Override
    public void addDefaultTableParameter() {
        addMetadataParameter(new KafkaMetadataParameter(getUniqueParamName(), DEFAULT_PARAMETER_TYPE, ""));
    }

}
