package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * gRPC metadata: name/value pairs.
 */
public class GrpcMetadataTableModel extends BaseMetadataTableModel<BaseMetadataParameter> {
    public GrpcMetadataTableModel(List<BaseMetadataParameter> metadataParameters, boolean isEditable) {
        super(metadataParameters, isEditable);
    }

    @Override
    public void addDefaultTableParameter() {
        addMetadataParameter(new BaseMetadataParameter(getUniqueParamName(), ""));
    }
}
