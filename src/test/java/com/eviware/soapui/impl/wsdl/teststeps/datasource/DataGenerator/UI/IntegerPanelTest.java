/*
 * Builds the Integer generator panel from the default descriptor and takes the first two JSpinners
 * found as minimum and maximum. It reads each spinner's next value as opened, then again after
 * setDefaultValue, and expects the same numbers both times.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.IntegerGeneratedValueProviderInternal;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JSpinner;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Integer generator panel's minimum and maximum spinners step up, as opened and after Set Default Value. */
class IntegerPanelTest {
    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class, before any Swing panel is built.
        Program.start();
    }

    @Test
    void minimumAndMaximumStepUpAsOpenedAndAfterDefaults() {
        IntegerPanel panel = new IntegerPanel(IntegerGeneratedValueProviderInternal.getDefaultDescriptor());
        List<JSpinner> spinners = Program.find(panel.getPanel(), JSpinner.class);
        JSpinner minimum = spinners.get(0);
        JSpinner maximum = spinners.get(1);

        // getNextValue is the current value plus one step. So 2 and 101 check the value and the
        // step together, without reading either one separately.
        assertEquals(2, ((Number) minimum.getNextValue()).intValue());
        assertEquals(101, ((Number) maximum.getNextValue()).intValue());

        // The reset must leave both value and step as they were when the panel opened. That is why
        // the same expected numbers are checked again.
        panel.setDefaultValue();

        assertEquals(2, ((Number) minimum.getNextValue()).intValue());
        assertEquals(101, ((Number) maximum.getNextValue()).intValue());
    }
}
