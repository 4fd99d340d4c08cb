/*
 * Tree node for one message exchange handled by a mock operation. Its request and response
 * children are built eagerly in the constructor, and the child count is simply the size of that
 * list. Unlike MessageExchangeNode, it passes no test step, so response messages under it never
 * get assertion children.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

public class MockOperationNode implements CoverageTreeNode {
    private MessageExchange messageExchange;
    private WsdlOperationCoverage operationCoverage;
    private List<MessageExchangeMessage> requestAndResponse;

    public MockOperationNode(MessageExchange messageExchange, WsdlOperationCoverage operationCoverage) {
        super();
        this.messageExchange = messageExchange;
        this.operationCoverage = operationCoverage;

        // The list is empty when the exchange has no operation. Otherwise it holds the request,
        // followed by the response unless the operation is unidirectional.
        requestAndResponse = new LinkedList<MessageExchangeMessage>();

        Operation operation = messageExchange.getOperation();
        if( operation != null )
        {
            // A null test step means this message will build an empty assertion list.
            MessageExchangeMessage request = new MessageExchangeMessage(messageExchange, operationCoverage, true, null);
            requestAndResponse.add(request);

            if( !operation.isUnidirectional() )
            {
                MessageExchangeMessage response = new MessageExchangeMessage(messageExchange, operationCoverage, false,
                        null);
                requestAndResponse.add(response);
            }
        }
    }

    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    @Override
    public ModelItem getModelItem() {
        return messageExchange.getModelItem();
    }

    @Override
    public int getChildCount() {
        return requestAndResponse.size();
    }

    @Override
    public Object getChildAt(int index) {
        return requestAndResponse.get(index);
    }

    @Override
    public ImageIcon getIcon() {
        return null;
    }

    @Override
    public String getText() {
        return "Message";
    }

    @Override
    public void release() {
        // Each child is a MessageExchangeMessage, so this releases their assertion nodes, building
        // them first if needed.
        for (int c = 0; c < getChildCount(); c++) {
            Object child = getChildAt(c);
            if (child instanceof CoverageTreeNode) {
                ((CoverageTreeNode)child).release();
            }
        }
    }

}
