package com.eviware.soapui.tools.history;

import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.model.testsuite.TestStep;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;

import java.util.List;

/**
 * A test step whose response differs between a compared run and a baseline run; the compared
 * content is exposed as the request content and the baseline content as the response content
 */
public class ComparedTestStepResult extends TestStepHistoryMessageExchange {
    protected String requestContent;
    protected String responseContent;
    private List<String> parentIds;

    public ComparedTestStepResult(TestStep source, List<String> parentIds, String comparedContent, String baselineContent ) {
        // An empty history entry backs the base class; content comes from the overridden getters.
        super(  new TestStepRunHistoryEntry() );
        this.requestContent = comparedContent;
        responseContent = baselineContent;
        setModelItem(source);
        this.parentIds = parentIds;
    }

    @Override
    public String getRequestContent() {
        return requestContent;
    }

    @Override
    public String getResponseContent() {
        return responseContent;
    }

    public List<String> getParentIds() {
        return parentIds;
    }
}
