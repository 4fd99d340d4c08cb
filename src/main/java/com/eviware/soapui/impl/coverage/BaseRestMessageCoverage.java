/*
 * Counts one REST message element. build adds the element to the total, then checks either
 * coverage by a whole result container or coverage by one given assertion.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;

class BaseRestMessageCoverage extends AbstractCoverage<CoveredElement> {

    BaseRestMessageCoverage(ModelItem modelItem, Type type) {
        super(modelItem, type);
    }

    BaseRestMessageCoverage(
            CoveredElement coveredElement, ResultContainer testContainer, ModelItem modelItem,
            Type type) {
        super(coveredElement, testContainer, modelItem, type);
    }

    @Override
    void build(CoveredElement coveredElement, ResultContainer testContainer, TestAssertion assertion,
            boolean init) {
        // A null element leaves every counter untouched; it is not even counted as an element.
        if (coveredElement == null) {
            return;
        }

        // init decides whether the element total grows; a call with init false only adds coverage
        // counts.
        if (init) {
            countElement();
        }
        boolean elementCovered = false;
        boolean assertionCovered = false;
        // special case: checking all assertions at the same time
        if (assertion == null) {
            // With a null container, both checks fall back to the element's overall covered and
            // assertion-covered flags.
            elementCovered = coveredElement.isCoveredBy(testContainer);
            assertionCovered = coveredElement.isCoveredByAnyAssertionIn(testContainer);
        } else {
            // With a specific assertion only assertion coverage is checked; elementCovered stays
            // false, so the plain coverage count does not change.
            assertionCovered = coveredElement.isCoveredByAssertion(assertion);
        }

        if (elementCovered) {
            countCoverage();
        }
        if (assertionCovered) {
            countAssertionCoverage();
        }
    }
}
