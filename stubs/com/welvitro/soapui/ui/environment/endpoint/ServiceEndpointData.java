package com.welvitro.soapui.ui.environment.endpoint;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ServiceEndpointData {
}
