/*
 * Checks two edge cases of custom string templates: an escaped quote inside a quoted function
 * parameter, and a doubled percent sign, which the value provider reduces to one percent sign
 * while keeping the text after it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A custom string template: an escaped quote inside a parameter, and text after an escaped percent sign. */
class CustomStringParserTest {

    @Test
    void escapedQuoteInsideAParameterIsAccepted() throws Exception {
        // The Java literal is the template %SET("say \"hi\"",true): one SET call whose first
        // parameter contains escaped quotes.
        List<CustomStringParser.ItemDescriptor> items =
                new CustomStringParser("%SET(\"say \\\"hi\\\"\",true)").handleFormatterString();

        assertEquals(1, items.size());
        assertEquals(CustomStringParser.ItemType.FuncCall, items.get(0).getType());
        assertEquals("SET", items.get(0).getFuncName());
        // The escaped quotes do not end the first parameter, so the comma after it still splits
        // exactly two parameters.
        assertEquals(2, items.get(0).getFuncParams().size());
        assertEquals("true", items.get(0).getFuncParams().get(1));
    }

    @Test
    void textAfterAnEscapedPercentGetsOnePercentSign() {
        CustomStringProperties properties = new CustomStringProperties();
        // The doubled percent is an escape: 100%%off yields 100%off, with the text after it kept.
        properties.setValue("100%%off");

        assertEquals("100%off", new CustomStringGeneratedValueProvider(properties).getValue());
    }
}
