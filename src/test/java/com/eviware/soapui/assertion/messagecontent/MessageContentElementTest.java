/*
 * Sets up one element for //city with the REG_EX operator, an expected pattern whose parenthesis
 * is never closed so it cannot compile, and the value Oslo. compare must then return false rather
 * than throw.
 */
package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

/** A message-content check compares the value at its XPath with the expected one. */
class MessageContentElementTest {
    @Test
    void regularExpressionThatDoesNotCompileFailsTheCheck() {
        MessageContentElement element = new MessageContentElement("//city", "city", "string", false);
        element.setOperator(Operator.REG_EX);
        element.setExpectedValue("Oslo(");
        element.setValue("Oslo");

        assertFalse(element.compare(new DefaultPropertyExpansionContext(null)));
    }
}
