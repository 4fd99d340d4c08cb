package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GrpcMetadataTable extends BaseMetadataTable {
    public GrpcMetadataTable(GrpcMetadataTableModel tableModel) {
        super(tableModel);
    }
}
