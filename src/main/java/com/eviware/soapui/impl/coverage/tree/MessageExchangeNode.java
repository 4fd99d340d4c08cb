/*
 * Tree node for one message exchange recorded by a test step, with request and response
 * MessageExchangeMessage nodes as its children. The child count is worked out from the operation
 * on every call. The message nodes are created once, on the first getMessageAt call, and reused
 * afterwards. The test step is passed down to them so that the response message can list its
 * assertions.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.OperationTestStep;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

public class MessageExchangeNode implements MessageExchangeNodeInterface {
    private MessageExchange messageExchange;
    private WsdlOperationCoverage operationCoverage;
    private List<MessageExchangeMessage> requestAndResponse;
    private OperationTestStep testStep;

    public MessageExchangeNode(MessageExchange messageExchange, WsdlOperationCoverage operationCoverage,
            OperationTestStep testStep) {
        super();
        this.messageExchange = messageExchange;
        this.operationCoverage = operationCoverage;
        this.testStep = testStep;

    }

    @Override
    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    @Override
    public ModelItem getModelItem() {
        return messageExchange.getModelItem();
    }

    @Override
    public int getChildCount() {
        // No operation gives 0 children, a unidirectional operation gives 1 (the request), and any
        // other gives 2.
        Operation operation = messageExchange.getOperation();
        if( operation == null )
        {
            return 0;
        }
        else if( operation.isUnidirectional() )
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public Object getChildAt(int index) {
        return getMessageAt(index);
    }

    @Override
    public MessageExchangeMessage getMessageAt(int index) {
        // Built lazily: the list is empty without an operation; otherwise the request is always at
        // index 0, and a response is added at index 1 only when the operation is bidirectional.
        if( requestAndResponse == null )
        {
            requestAndResponse = new LinkedList<MessageExchangeMessage>();

            Operation operation = messageExchange.getOperation();
            if( operation != null )
            {
                MessageExchangeMessage request = new MessageExchangeMessage(messageExchange, operationCoverage, true,
                        testStep);
                requestAndResponse.add(request);

                if( operation.isBidirectional() )
                {
                    MessageExchangeMessage response = new MessageExchangeMessage(messageExchange, operationCoverage,
                            false, testStep);
                    requestAndResponse.add(response);
                }
            }
        }

        // An index past the built list makes LinkedList.get throw IndexOutOfBoundsException.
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
        // getChildAt builds the message nodes if they do not exist yet, so releasing an untouched
        // node creates them first.
        for (int c = 0; c < getChildCount(); c++) {
            Object child = getChildAt(c);
            if (child instanceof CoverageTreeNode) {
                ((CoverageTreeNode)child).release();
            }
        }
    }
}
