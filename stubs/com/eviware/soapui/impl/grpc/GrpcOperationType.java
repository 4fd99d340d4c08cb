package com.eviware.soapui.impl.grpc;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum GrpcOperationType {
    UNARY, SERVER_STREAMING, CLIENT_STREAMING, BIDI_STREAMING
}
