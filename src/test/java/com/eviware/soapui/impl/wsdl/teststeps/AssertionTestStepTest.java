/*
 * Builds an Assertion step config by hand with three saved entries, the first of a type that does
 * not exist, and creates the step from it. It removes the step's second built entry and then reads
 * the names left in the saved config. Only "Faster" may disappear, which shows that built entries
 * are matched to their own saved entries and not by list position.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.AssertionTestStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.AssertionTestStepFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** An Assertion step keeps the saved entries it cannot build, and its own entries still match theirs. */
class AssertionTestStepTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void removingAnEntryRemovesItsOwnSavedEntry() throws Exception {
        WsdlTestCase testCase = Program.newProject("Checks").addNewTestSuite("Suite").addNewTestCase("Case");
        TestStepConfig stepConfig = TestStepConfig.Factory.newInstance();
        stepConfig.setType(AssertionTestStepFactory.ASSERTION_TESTSTEP_TYPE);
        stepConfig.setName("Assertions");
        // changeType turns the generic config element into the typed AssertionTestStepConfig so
        // that entries can be added to it.
        AssertionTestStepConfig config = (AssertionTestStepConfig) stepConfig.addNewConfig()
                .changeType(AssertionTestStepConfig.type);
        addEntry(config, "Unknown kind", "No Such Assertion");
        addEntry(config, "Fast", "Response SLA Assertion");
        addEntry(config, "Faster", "Response SLA Assertion");

        AssertionTestStep step = new AssertionTestStep(testCase, stepConfig, false);
        // The step builds entries only for Fast and Faster, so its index 1 is Faster, while index
        // 1 of the saved list is Fast; removing by position would wrongly drop Fast.
        step.removeAssertionEntry(step.getAssertionEntryList().get(1));

        List<String> saved = new ArrayList<>();
        for (AssertionEntryConfig entry : config.getEntryList()) {
            saved.add(entry.getAssertion().getName());
        }
        assertEquals(List.of("Unknown kind", "Fast"), saved);
    }

    /**
     * Adds a saved entry to the config whose assertion has the given name and type.
     */
    private static void addEntry(AssertionTestStepConfig config, String name, String type) {
        TestAssertionConfig assertion = config.addNewEntry().addNewAssertion();
        assertion.setName(name);
        assertion.setType(type);
    }
}
