/*
 * Sets bounds and a bad increment on the Real data generator's panel and reads the results from
 * its descriptor's RealProperties. A minimum of 150 is stored as 100, and a maximum below the
 * current minimum is stored as that minimum. Then the increment field gets a typed x on the event
 * dispatch thread, and its text must go back to the stored step.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.RealGeneratedValueProviderInternal;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.RealProperties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Real generator panel stores a clamped minimum or maximum, and reverts a non-numeric increment. */
class RealPanelTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void clampedBoundsAreStoredAndABadIncrementIsReverted() throws Exception {
        GeneratorDescriptor descriptor = RealGeneratedValueProviderInternal.getDefaultDescriptor();
        RealPanel panel = new RealPanel(descriptor);
        RealProperties properties = (RealProperties) descriptor.getProperties();

        panel.setMinimumValue(150);
        assertEquals(100, properties.getMin());

        // The minimum is now 50, so a maximum of 10 is raised to 50.
        panel.setMinimumValue(50);
        panel.setMaximumValue(10);
        assertEquals(50, properties.getMax());

        // The increment field is found by its tooltip text.
        JTextField increment = Program.find(panel.getPanel(), JTextField.class).stream()
                .filter(field -> "Set increment value".equals(field.getToolTipText())).findFirst().orElseThrow();
        // The step before the edit, as Double.toString text, which the field must show again
        // afterwards.
        String stored = Double.toString(properties.getStep());
        SwingUtilities.invokeAndWait(() -> {
            try {
                Document document = increment.getDocument();
                // Appends x to the field's document as typing would, which makes the text
                // non-numeric.
                document.insertString(document.getLength(), "x", null);
            } catch (BadLocationException e) {
                throw new AssertionError(e);
            }
        });
        // A second, empty task runs after anything the first one queued, so a revert posted by the
        // field's listeners is done before the check.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(stored, increment.getText());
    }
}
