/*
 * Event handler that, on each TestRunHistoryUpdatedMessage, pushes the four repositories it was
 * built with into every WsdlProjectPro in the workspace. Guice supplies the repositories once at
 * construction. The same instances are handed out on every message, so all updated projects share
 * them. Unlike the project factory, no schema version check or history flag is consulted here.
 * Projects of other types are skipped, and projects opened after a message get nothing from this
 * class until the next message.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.project.Project;
import com.google.inject.Inject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.TestRunHistoryUpdatedMessage;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import net.engio.mbassy.listener.Handler;

/**
 * When the test run history is updated, injects the current repository instances
 * into all open WsdlProjectPro instances.
 */
@ReadyApiEventHandler
public class TestHistoryRepositoryInjector {

    /**
     * Held for the handler's lifetime and handed out unchanged on every message.
     */
    private final TestRunHistoryEntryRepository testRunHistoryRepository;
    private final TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository;
    private final SecurityTestStepRunRepository securityTestStepRunRepository;
    private final TestRunMetadataRepository testRunMetadataRepository;

    @Inject
    public TestHistoryRepositoryInjector(TestRunHistoryEntryRepository testRunHistoryRepository,
                                         TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository,
                                         SecurityTestStepRunRepository securityTestStepRunRepository,
                                         TestRunMetadataRepository testRunMetadataRepository) {
        this.testRunHistoryRepository = testRunHistoryRepository;
        this.testStepRunHistoryEntryRepository = testStepRunHistoryEntryRepository;
        this.securityTestStepRunRepository = securityTestStepRunRepository;
        this.testRunMetadataRepository = testRunMetadataRepository;
    }

    /**
     * Registers this method with the MBassador event bus, and the parameter type selects which
     * messages reach it.
     */
    @Handler
    public void handleMessage(TestRunHistoryUpdatedMessage message) {
        // The workspace project list is read fresh for each message, so the projects updated are
        // whichever are open at that moment.
        for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
            // Only WsdlProjectPro has these setters, and other Project implementations are left
            // untouched.
            if (project instanceof WsdlProjectPro) {
                WsdlProjectPro projectPro = (WsdlProjectPro) project;
                projectPro.setTestRunHistoryRepository(testRunHistoryRepository);
                projectPro.setTestStepRunHistoryEntryRepository(testStepRunHistoryEntryRepository);
                projectPro.setSecurityTestStepRunRepository(securityTestStepRunRepository);
                projectPro.setTestRunMetadataRepository(testRunMetadataRepository);
            }
        }
    }
}
