/*
 * Picks how to check one XPath against the responses returned by the response learning history. If
 * a response lacks the node, the check is dropped; if the value differs, only existence is
 * checked; otherwise equality is checked.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.Collection;

import org.apache.xmlbeans.XmlObject;

public class XPathAIChecker {

    public enum ActionForElement {
        DELETE, EXISTS, EQUALS
    }

    public static ActionForElement getActionForElement(MessageContentElement element, Assertable assertable) {
        String xpath = element.getXpath();
        String expectedValue = element.getExpectedValue();
        return getActionForExpectedValue(expectedValue, xpath, assertable);
    }

    public static ActionForElement getActionForExpectedValue(String expectedValue, String xpath, Assertable assertable) {
        Collection<XmlObject> responses = ResponseLearningHistorySupport.getResponses(assertable);
        // The first response that fails decides the result, so DELETE can win over a later
        // mismatch. An empty history falls through to EQUALS.
        for (XmlObject response : responses) {
            XmlObject[] selectPath = response.selectPath(xpath);
            if (selectPath == null || selectPath.length == 0) {
                return ActionForElement.DELETE;
            }
            // Only the first matched node is compared, even when the XPath selects several.
            if (!StringUtils.sameString(XmlUtils.getNodeValue(selectPath[0].getDomNode()), expectedValue)) {
                return ActionForElement.EXISTS;
            }
        }
        return ActionForElement.EQUALS;
    }
}
