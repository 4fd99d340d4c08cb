package com.eviware.soapui.impl.grpc.utils;

import com.google.protobuf.Descriptors;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Building example messages from protobuf descriptors is host work not in this build: no example.
 */
public class ProtobufExampleBuilder {
    private ProtobufExampleBuilder() {
    }

    public static String buildInputExample(Descriptors.Descriptor descriptor) {
        return null;
    }

    public static String buildInputExample(Descriptors.MethodDescriptor methodDescriptor) {
        return null;
    }
}
