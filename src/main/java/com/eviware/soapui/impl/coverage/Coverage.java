/*
 * Contract shared by leaf and composite coverage: a type tag, the model item being described,
 * three counters and a per-line coverage array.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

public interface Coverage<T extends ModelItem> {
    public static enum Type {
        PROJECT, INTERFACE, OPERATION, REQUEST, RESPONSE, RESOURCE, METHOD, TESTSUITE, TESTCASE, MOCKSERVICE,
        MOCKOPERATION, MOCKRESPONSE, ASSERTION, RESTREQUEST, UNKNOWN, FAULT, RESTSERVICE, WSDLREQUEST
    }

    Type getType();

    T getModelItem();

    int getElementCount();

    int getCoverageCount();

    int getAssertionCoverageCount();

    LineCoverage[] getLineCoverage();

    /**
     * Both implementations here do no work and return true.
     */
    boolean initialize();
}
