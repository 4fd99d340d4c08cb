package com.eviware.soapui.testondemand;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestOnDemandCaller {
}
