package com.welvitro.ready.license;

import com.eviware.soapui.Program;
import com.welvitro.ready.core.Registries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A refused action (Reporting, which prompts for a licence) tells the user that no licence is valid. */
class LicencePromptTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void refusedReportingTellsTheUser() throws Exception {
        // SHOWN_MESSAGES is shared by every test in the run, so it is cleared and only this
        // action's messages are checked.
        Program.SHOWN_MESSAGES.clear();

        Registries.getActionRegistry().performAction("ReportingAction", Program.newProject("Shop"), null);

        assertTrue(Program.SHOWN_MESSAGES.stream().anyMatch(m -> m.contains("no licence is valid")), Program.SHOWN_MESSAGES.toString());
    }
}
