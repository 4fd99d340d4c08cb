package com.eviware.soapui.impl.grpc.utils;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Example messages from protobuf descriptors: every field with its default value, nested messages
 * filled the same way (three levels deep), printed as JSON by protobuf-java-util's JsonFormat.
 */
public class ProtobufExampleBuilder {
    private static final int DEPTH = 3;

    private ProtobufExampleBuilder() {
    }

    public static String buildInputExample(Descriptors.Descriptor descriptor) {
        try {
            return JsonFormat.printer().includingDefaultValueFields().print(example(descriptor, 0));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public static String buildInputExample(Descriptors.MethodDescriptor methodDescriptor) {
        return buildInputExample(methodDescriptor.getInputType());
    }

    private static DynamicMessage example(Descriptors.Descriptor descriptor, int depth) {
        DynamicMessage.Builder builder = DynamicMessage.newBuilder(descriptor);
        for (Descriptors.FieldDescriptor field : descriptor.getFields()) {
            if (depth < DEPTH && field.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE
                    && !field.isRepeated() && field.getContainingOneof() == null) {
                builder.setField(field, example(field.getMessageType(), depth + 1));
            }
        }
        return builder.build();
    }
}
