package com.welvitro.soapui.ui.common.integration;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class IntegrationCallForUpdateMessage {
}
