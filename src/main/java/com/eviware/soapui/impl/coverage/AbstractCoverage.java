/*
 * Base for leaf coverage counters tied to one CoveredElement. The two package constructors run
 * build as soon as the counters exist: one for a whole result container, the other for a single
 * assertion.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;

public abstract class AbstractCoverage<T extends CoveredElement> extends BasicCoverage {

    public AbstractCoverage(ModelItem modelItem, Type type) {
        super(modelItem, type);
    }

    /**
     * build runs inside the constructor, so a subclass override executes before that subclass's
     * own field initializers have run.
     */
    AbstractCoverage(T coveredElement, ResultContainer testContainer, ModelItem modelItem, Type type) {
        super(modelItem, type);
        build(coveredElement, testContainer, null, true);
    }

    AbstractCoverage(T coveredElement, TestAssertion assertion, ModelItem modelItem, Type type) {
        super(modelItem, type);
        build(coveredElement, null, assertion, true);
    }

    /**
     * When init is true the element is also added to the element total, not only any coverage
     * found.
     */
    abstract void build(T coveredElement, ResultContainer testContainer, TestAssertion assertion,
            boolean init);

}
