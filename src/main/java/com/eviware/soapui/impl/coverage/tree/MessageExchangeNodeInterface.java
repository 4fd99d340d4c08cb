package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.model.iface.MessageExchange;

/**
 * A coverage tree node for one message exchange; its children are the request and response.
 */
public interface MessageExchangeNodeInterface extends CoverageTreeNode {
    MessageExchange getMessageExchange();

    /**
     * index is that of the child message: request or response.
     */
    MessageExchangeMessage getMessageAt(int index);
}
