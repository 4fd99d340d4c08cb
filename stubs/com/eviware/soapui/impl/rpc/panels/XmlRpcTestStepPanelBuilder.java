package com.eviware.soapui.impl.rpc.panels;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlRpcTestStepPanelBuilder extends EmptyPanelBuilder<XmlRpcTestStepRequest> {
}
