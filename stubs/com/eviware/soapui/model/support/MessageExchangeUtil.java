package com.eviware.soapui.model.support;

import java.util.List;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class MessageExchangeUtil {
    private MessageExchangeUtil() {
    }

    /** The last message exchange of the latest result of the step with the given id, or null. */
    public static MessageExchange findMessageExchangeByTestStepId(List<? extends TestStepResult> results, String testStepId) {
        if (results == null || testStepId == null) {
            return null;
        }
        for (int i = results.size() - 1; i >= 0; i--) {
            TestStepResult result = results.get(i);
            if (result.getTestStep() == null || !testStepId.equals(result.getTestStep().getId())) {
                continue;
            }
            if (result instanceof MessageExchange) {
                return (MessageExchange) result;
            }
            if (result instanceof MessageExchangeTestStepResult) {
                MessageExchange[] exchanges = ((MessageExchangeTestStepResult) result).getMessageExchanges();
                if (exchanges != null && exchanges.length > 0) {
                    return exchanges[exchanges.length - 1];
                }
            }
        }
        return null;
    }
}
