/*
 * Evaluates assertion element paths against XML content using XPath through XmlUtils.
 * setElementValue records on an element whether its path selected any node and the first node's
 * value. buildPathesToRemove lists the paths of entries in messageList that select nothing in a
 * sample document. setCurrent keeps only null or XML-looking values, and selectFromCurrent runs
 * XPath against that stored content.
 */
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.config.DataAndMetadataAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class DataAndMetadataXmlContent extends DataAndMetadataContent {
    private static final String SUPPORTED_FORMAT = "XML";

    public DataAndMetadataXmlContent(DataAndMetadataAssertionConfig dataAndMetadataAssertionConfig,
                                     Assertable assertable, boolean isConfigured, WsdlMessageAssertion assertion){
        super(dataAndMetadataAssertionConfig, assertable, isConfigured, assertion);
    }

    @Override
    protected void setElementValue(DataAndMetadataElement element, String path, String value, boolean setExpectedValue) {
        // An element exists only when the XPath returns at least one node; when several match,
        // only the first node's value is kept.
        XmlObject[] nodes = XmlUtils.getXPathNodes(value, path);
        element.setExists(nodes != null && nodes.length > 0);
        String nodeValue = XmlUtils.getFirstNodeValue(nodes);
        element.setValue(nodeValue);
        // With the flag set, the expected value is overwritten with the value just read, so
        // expected and actual start out equal.
        if (setExpectedValue) {
            element.setExpectedValue(nodeValue);
        }
    }

    @Override
    protected List<String> buildPathesToRemove(String content) {
        List<String> pathesToRemove = new ArrayList<>();
        try {
            // When parsing fails, the error is logged and the list built so far, still empty, is
            // returned, so a non-XML sample removes no paths.
            XmlObject xmlObject = XmlObject.Factory.parse(content);
            for (DataAndMetadataElement element : messageList) {
                XmlObject[] nodes = xmlObject.selectPath(element.getPath());
                // An element whose path matches nothing is marked for removal; two elements
                // sharing such a path add it twice.
                if (nodes == null || nodes.length == 0) {
                    pathesToRemove.add(element.getPath());
                }
            }
            return pathesToRemove;
        } catch (XmlException e) {
            Logging.logError(e);
        }
        return pathesToRemove;
    }

    @Nullable
    @Override
    public String selectFromCurrent(String xpath) {
        // Returns null when no content has been stored.
        return current == null ? null : XmlUtils.getXPathValue(current, xpath);
    }

    @Override
    public void setCurrent(String value) {
        // A non-XML value is ignored and the previously stored content stays; null passes to the
        // superclass setter.
        if (value == null || XmlUtils.seemsToBeXml(value)) {
            super.setCurrent(value);
        }
    }

    @Override
    public boolean isFormatMatch(String content) {
        return XmlUtils.seemsToBeXml(content);
    }

    @Override
    public String getSupportedContentFormat() {
        return SUPPORTED_FORMAT;
    }

    @Override
    public boolean useCaseInsensitiveNames() {
        // Always false for this XML content type.
        return false;
    }
}
