package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A data-and-metadata check compares the received value with the expected one. */
class DataAndMetadataElementTest {
    @Test
    void numberInAListWithSpacesAfterTheCommasPasses() {
        // Equality with one of a comma-separated list. The spaces after the commas must not stop
        // "2" from matching the middle item.
        DataAndMetadataElement element = new DataAndMetadataElement("$['Body']['count']", "count", true);
        element.setOperator(DataAndMetadataOperator.EQUALS_ONE_OF);
        element.setExpectedValue("1, 2, 3");
        element.setValue("2");

        assertTrue(element.compare(new DefaultPropertyExpansionContext(null)));
    }
}
