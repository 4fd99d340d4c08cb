package com.eviware.soapui.impl.multiconfiguration.grpc;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GrpcTestStepResult {
}
