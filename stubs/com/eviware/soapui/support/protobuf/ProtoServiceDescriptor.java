package com.eviware.soapui.support.protobuf;

import com.google.protobuf.Descriptors;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProtoServiceDescriptor {
    private final Descriptors.ServiceDescriptor serviceDescriptor;

    public ProtoServiceDescriptor(Descriptors.ServiceDescriptor serviceDescriptor) {
        this.serviceDescriptor = serviceDescriptor;
    }

    public Descriptors.ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    public Descriptors.MethodDescriptor getMethodDescriptor(String methodName) {
        return serviceDescriptor == null ? null : serviceDescriptor.findMethodByName(methodName);
    }
}
