/*
 * Contract for coverage of a message document: initialise from a definition, feed in actual
 * messages and asserted XPaths, then read the coverage for a result container. clear resets the
 * recorded results.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResultContainer;

public interface DocumentCoverage {

    Coverage getCoverage(ResultContainer testContainer);

    void init(String definition, CoverageConfig config) throws Exception;

    String getDefaultMessage();

    void setActualMessage(String actualMessage, MessageExchange messageExchange, CoverageConfig config) throws Exception;

    boolean updateAssertionCoverage(MessageExchange messageExchange, String content, AssertedXPath assertedXPath,
                                    CoverageConfig config);

    void clear();
}
