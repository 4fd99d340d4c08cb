/*
 * Builds WsdlProjectPro instances for each supported way of creating or loading a project and
 * passes every one through withTestRunRepository before returning it. Two history repositories
 * arrive through the constructor. The security and metadata repositories, the dashboard registry
 * and the two schema checkers arrive through setter injection and stay null if never injected.
 * withTestRunRepository attaches history repositories and dashboard wiring depending on global
 * enable flags and the schema checks. The shared dashboard listeners are initialized again each
 * time a project meets the dashboard conditions.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.common.ModelItemUpdateDbListener;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceDbListener;
import com.eviware.soapui.support.SoapUIException;
import com.google.inject.Inject;
import com.welvitro.ready.dashboard.DashboardServices;
import com.welvitro.ready.db.DashboardHistory;
import com.welvitro.ready.db.DashboardRepositoryRegistry;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import jakarta.inject.Named;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.apache.commons.io.IOUtils;
import org.apache.xmlbeans.XmlException;

public class WsdlProjectProFactory implements ProjectFactory<WsdlProjectPro> {

    public static final String WSDL_TYPE = "wsdl";
    /**
     * Final and required at construction, whereas the fields below are filled later by setter
     * injection.
     */
    private final TestRunHistoryEntryRepository testRunHistoryRepository;
    private final TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository;
    private DashboardRepositoryRegistry dashboardRepositoryRegistry;
    private SecurityTestStepRunRepository securityTestStepRunRepository;
    private TestRunMetadataRepository testRunMetadataRepository;


    /**
     * The unnamed checker guards test history, and the one qualified as dashboard guards dashboard
     * wiring.
     */
    private SchemaVersionChecker versionChecker;
    private SchemaVersionChecker dashboardSchemaChecker;

    @Inject
    public WsdlProjectProFactory(TestRunHistoryEntryRepository testRunHistoryRepository, TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository) {
        this.testRunHistoryRepository = testRunHistoryRepository;
        this.testStepRunHistoryEntryRepository = testStepRunHistoryEntryRepository;
    }

    @Inject
    public void setSecurityTestStepRunRepository(SecurityTestStepRunRepository securityTestStepRunRepository) {
        this.securityTestStepRunRepository = securityTestStepRunRepository;
    }

    @Inject
    public void setDashboardSchemaChecker(@Named("dashboard") SchemaVersionChecker dashboardSchemaChecker) {
        this.dashboardSchemaChecker = dashboardSchemaChecker;
    }

    @Inject
    public void setTestRunMetadataRepository(TestRunMetadataRepository testRunMetadataRepository) {
        this.testRunMetadataRepository = testRunMetadataRepository;
    }

    @Inject
    public void setDashboardRepositoryRegistry(DashboardRepositoryRegistry dashboardRepositoryRegistry) {
        this.dashboardRepositoryRegistry = dashboardRepositoryRegistry;
    }

    @Inject
    public void setSchemaVersionChecker(SchemaVersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public WsdlProjectPro createNew() throws XmlException, IOException, SoapUIException {
        // Each overload constructs the project and then delegates to withTestRunRepository, so
        // every creation path receives the same wiring.
        WsdlProjectPro wsdlProjectPro = new WsdlProjectPro();
        return withTestRunRepository(wsdlProjectPro);
    }

    @Override
    public WsdlProjectPro createNew(String path) throws XmlException, IOException, SoapUIException {
        WsdlProjectPro wsdlProjectPro = new WsdlProjectPro(path);
        return withTestRunRepository(wsdlProjectPro);
    }

    @Override
    public WsdlProjectPro createNew(String projectFile, String projectPassword) {
        WsdlProjectPro wsdlProjectPro = new WsdlProjectPro(projectFile, projectPassword);
        return withTestRunRepository(wsdlProjectPro);
    }

    @Override
    public WsdlProjectPro createNew(Workspace workspace) {
        // The cast requires a WorkspaceImpl, and any other Workspace implementation throws
        // ClassCastException.
        WsdlProjectPro wsdlProjectPro = new WsdlProjectPro((WorkspaceImpl) workspace);
        return withTestRunRepository(wsdlProjectPro);
    }

    @Override
    public WsdlProjectPro createNew(String path, Workspace workspace) {
        WsdlProjectPro wsdlProjectPro = new WsdlProjectPro(path, (WorkspaceImpl) workspace);
        return withTestRunRepository(wsdlProjectPro);
    }

    @Override
    public WsdlProjectPro createNew(String path, Workspace workspace, boolean open, String tempName, String projectPassword) {
        WsdlProjectPro wsdlProjectPro = new WsdlProjectPro(path, (WorkspaceImpl) workspace, open, tempName, projectPassword);
        return withTestRunRepository(wsdlProjectPro);
    }

    @Override
    public WsdlProjectPro createNew(String path, Workspace workspace, boolean open, String tempName, String projectPassword, Calendar lastOpened) {
        WsdlProjectPro wsdlProjectPro = new WsdlProjectPro(path, (WorkspaceImpl) workspace, open, tempName, projectPassword, lastOpened);
        return withTestRunRepository(wsdlProjectPro);
    }

    @Override
    public WsdlProjectPro createNew(InputStream inputStream, WorkspaceImpl workspace) {
        byte[] bytes;
        // Reads the whole stream into memory and closes it, and a read failure becomes an
        // unchecked RuntimeException carrying the cause.
        try {
            bytes = IOUtils.toByteArray(inputStream);
            inputStream.close();
        } catch (IOException e) {
            throw new RuntimeException("Error reading project stream", e);
        }

        String xml = new String(bytes, StandardCharsets.UTF_8);

        WsdlProjectPro wsdlProjectPro = null;

        if (wsdlProjectPro == null)
            wsdlProjectPro = new WsdlProjectPro(new ByteArrayInputStream(bytes), workspace);

        return withTestRunRepository(wsdlProjectPro);
    }

    /**
     * History repositories are attached only when test history is enabled and the schema version
     * check passes. If versionChecker was never injected, nothing is attached. Dashboard wiring is
     * separate and depends on dashboard flags and the dashboard schema version check.
     */
    private WsdlProjectPro withTestRunRepository(WsdlProjectPro wsdlProjectPro) {
        // Runs for every project, whatever the history and dashboard flags below are set to.
        wsdlProjectPro.initZephyrReporter();
        // Both the global flag and the schema check must pass. Otherwise no history repositories
        // are set here, though a later TestHistoryRepositoryInjector message sets them without any
        // schema check.
        if (TestHistory.isEnabled()) {
            if (versionChecker != null && versionChecker.isCompatibleWithSchema()) {
                wsdlProjectPro.setTestRunHistoryRepository(testRunHistoryRepository);
                wsdlProjectPro.setTestStepRunHistoryEntryRepository(testStepRunHistoryEntryRepository);
                // These two come from setter injection and can be null here.
                wsdlProjectPro.setSecurityTestStepRunRepository(securityTestStepRunRepository);
                wsdlProjectPro.setTestRunMetadataRepository(testRunMetadataRepository);
            }
        }

        // The registry is set on every project while the dashboard is enabled and its schema check
        // passes, even when it is null. The shared listeners and the project's dashboard listeners
        // start only when a registry exists and dashboard history is enabled too.
        if (DashboardServices.isDashboardEnabled() && dashboardSchemaChecker != null && dashboardSchemaChecker.isCompatibleWithSchema()) {
            wsdlProjectPro.setDashboardRepositoryRegistry(dashboardRepositoryRegistry);
            if (dashboardRepositoryRegistry != null && DashboardServices.isDashboardEnabled() && DashboardHistory.isEnabled()) {
                // Both are static calls repeated for every qualifying project, each time with the
                // same registry.
                WorkspaceDbListener.initialize(dashboardRepositoryRegistry);
                ModelItemUpdateDbListener.initialize(dashboardRepositoryRegistry);
                wsdlProjectPro.initDashboardListeners();
            }
        }

        return wsdlProjectPro;
    }
}
