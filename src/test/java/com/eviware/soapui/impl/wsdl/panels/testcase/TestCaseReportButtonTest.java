/*
 * Opens the test case's desktop panel on the event thread, finds the button whose action is a
 * CreateReportAction, and clicks it. It then checks the recorded messages for a licence refusal.
 * Last, it gets the report provider from the injector directly and checks that the registry lists
 * at least one report for the test case, so report choices do exist behind the refused button.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.reporting.ReportEngineRegistry;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import java.awt.Container;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The test case panel's report button asks for a licence, which is refused; behind the gate the
 * test case's report offers the reports to create.
 */
class TestCaseReportButtonTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void reportButtonIsRefusedUnlicensed() throws Exception {
        WsdlTestCase testCase = Program.newProject("Report").addNewTestSuite("Suite").addNewTestCase("Checked");
        // SHOWN_MESSAGES is static and outlives a single test, so it is cleared first; an older
        // licence message would otherwise satisfy the anyMatch check below.
        Program.SHOWN_MESSAGES.clear();
        SwingUtilities.invokeAndWait(() -> {
            Container panel = (Container) UISupport.showDesktopPanel(testCase).getComponent();
            List<AbstractButton> report = Program.find(panel, AbstractButton.class).stream()
                    .filter(button -> button.getAction() instanceof CreateReportAction).toList();
            // Exactly one report button is expected, so the click below cannot land on the wrong
            // one.
            assertEquals(1, report.size());
            report.get(0).doClick();
        });

        // The whole message list is the failure text, so a failed check shows what was actually
        // displayed.
        assertTrue(Program.SHOWN_MESSAGES.stream().anyMatch(m -> m.contains("No valid licence")), Program.SHOWN_MESSAGES.toString());
        ModelItemReportProvider reports = ReadyApiServiceLocator.getInstance().getInjector().getInstance(ModelItemReportProvider.class);
        assertTrue(ReportEngineRegistry.getAvailableReports(reports.getReport(testCase)).length > 0);
    }
}
