/*
 * Checks DataAndMetadataElement.compare on a count path with two kinds of operator. Equals-one-of
 * is tested against a comma-and-space list, and greater-than and less-or-equals are tested against
 * one expected value.
 */
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A data-and-metadata check compares the received value with the expected one. */
class DataAndMetadataElementTest {
    @Test
    void numberInAListWithSpacesAfterTheCommasPasses() {
        DataAndMetadataElement element = new DataAndMetadataElement("$['Body']['count']", "count", true);
        element.setOperator(DataAndMetadataOperator.EQUALS_ONE_OF);
        // The list has a space after each comma, so a pass on "2" shows that the space before each
        // entry does not stop the match.
        element.setExpectedValue("1, 2, 3");
        element.setValue("2");

        assertTrue(element.compare(new DefaultPropertyExpansionContext(null)));
    }

    @Test
    void orderedNumberChecksCompareTheValueWithTheExpectedOne() {
        DataAndMetadataElement element = new DataAndMetadataElement("$['Body']['count']", "count", true);
        element.setOperator(DataAndMetadataOperator.GREATER_THAN);
        element.setExpectedValue("5");
        // With expected 5, a value of 3 is not greater and fails, while 7 is greater and passes.
        element.setValue("3");
        assertFalse(element.compare(new DefaultPropertyExpansionContext(null)));
        element.setValue("7");
        assertTrue(element.compare(new DefaultPropertyExpansionContext(null)));

        // Only the operator changes and the value is still 7, so 7 <= 5 fails; then 5 <= 5 passes,
        // which covers the equal boundary.
        element.setOperator(DataAndMetadataOperator.LESS_OR_EQUALS_THAN);
        assertFalse(element.compare(new DefaultPropertyExpansionContext(null)));
        element.setValue("5");
        assertTrue(element.compare(new DefaultPropertyExpansionContext(null)));
    }
}
