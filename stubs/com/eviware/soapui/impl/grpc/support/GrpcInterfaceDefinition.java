package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The loaded protobuf definition of a gRPC service.
 */
public class GrpcInterfaceDefinition {
    private final ProtoServiceDescriptor serviceDescriptor;

    public GrpcInterfaceDefinition(ProtoServiceDescriptor serviceDescriptor) {
        this.serviceDescriptor = serviceDescriptor;
    }

    public ProtoServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }
}
