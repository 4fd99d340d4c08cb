/*
 * Extends classic composite project handling so that, under the V1_3 format, security tests and
 * custom mock services are written to their own files in the project directory. During saving,
 * security test files are written before the superclass's test suite files and come first in the
 * returned list. Each custom mock service gets a directory holding its operations and a
 * settings.xml, and removeChildrenFrom drops mock services from the project config unless the
 * format label is "1.2". The project, projectDirectory and directoryOrder come from the superclass
 * and are shared across these steps.
 */
package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.ready.virt.mock.CustomMockService;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.MessageSupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class ExtendedGranularityProjectHandler extends ClassicCompositeProjectHandler {

    private static Logger log = LogManager.getLogger(ExtendedGranularityProjectHandler.class);

    private static final MessageSupport messages = MessageSupport.getMessages(ExtendedGranularityProjectHandler.class);

    @Override
    public void handleProjectFormatChange(WsdlProjectPro project) {
        moveSecurityTestsFromTestCasesToProject(project);
    }

    @Override
    public void handleCompositeProjectPropertyChange(WsdlProjectPro project) {
        // Acts only when the project config holds at least one security test.
        if (((ProjectConfig) project.getConfig()).getSecurityTestList().size() > 0) {
            moveSecurityTestsFromProjectToTestCase(project);
        }
    }
    
    @Override
    protected List<File> saveTestSuites() throws IOException{
        // saveSecurityTests always returns a mutable ArrayList, empty for formats other than V1_3,
        // so addAll works in every case.
        List<File> files =  saveSecurityTests();
        files.addAll(super.saveTestSuites());
        return files;
    }

    private void moveSecurityTestsFromTestCasesToProject(WsdlProjectPro project) {

        for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                // Copying first means the loop reads a snapshot that removeAllSecurityTests cannot
                // change.
                List<SecurityTest> securityTestList = new ArrayList<SecurityTest>(testCase.getSecurityTestList());
                testCase.removeAllSecurityTests();
                for (SecurityTest oldSecurityTest : securityTestList) {
                    // Each old test is recreated under the same name, then its scans and
                    // properties are copied onto the new one.
                    SecurityTest newSecurityTest = testCase.addNewSecurityTest(oldSecurityTest.getName());
                    importSecurityScans(newSecurityTest, testCase, oldSecurityTest);
                    importProperties(newSecurityTest, oldSecurityTest);
                }
                ((TestCaseConfig) testCase.getConfig()).setSecurityTestArray(null);
            }
        }

    }

    private List<File> saveSecurityTests() throws IOException {
        List<SecurityTest> securityTests = new ArrayList<SecurityTest>();
        List<File> xmls = new ArrayList<File>();

        // For any format other than V1_3, no files are written and the empty list is returned.
        if (!getProject().getCompositeProjectFormat().equals(CompositeProjectFormat.V1_3)) {
            return xmls;
        }

        for (TestSuite testSuite : getProject().getTestSuiteList()) {
            for (TestCase testCase : testSuite.getTestCaseList()) {
                for (SecurityTest securityTest : testCase.getSecurityTestList()) {
                    // The list grows before each save, so each file name is computed against the
                    // tests seen so far, including the current one.
                    securityTests.add(securityTest);
                    xmls.add(saveSecurityTest(securityTest, securityTests));
                }
            }
        }

        return xmls;
    }

    /**
     * Derives the file name, switches to the renamed file if a rename happened, writes the file
     * only if it changed, and records the name in the test's settings.
     */
    private File saveSecurityTest(SecurityTest securityTest, List<SecurityTest> securityTestsInProject)
            throws IOException {
        String securityTestFileName = CompositeProjects.getFileNameForModelItem(securityTest, securityTestsInProject);
        SecurityTestConfig securityTestConfig = (SecurityTestConfig) securityTest.getConfig();
        File securityTestFile = new File(getProjectDirectory(), securityTestFileName);
        File renamedSecurityTest = CompositeProjects.renameFileIfRequired(securityTest, securityTestFile);
        // After a rename, the recorded name is rebuilt from the test's current name so that the
        // settings entry matches the renamed file.
        if (renamedSecurityTest != null) {
            securityTestFile = renamedSecurityTest;
            securityTestFileName = CompositeProjects.normalizeCompositeFilename(securityTest.getName());
        }

        saveModelItemFileIfChanged(securityTestFile, securityTestConfig, securityTest, true);
        addFileNameToSettings(securityTest.getId(), securityTestFileName, securityTestConfig.getSettings());
        return securityTestFile;
    }

    @Override
    protected List<File> saveCustomMockServices(List<CustomMockServiceConfig> mockServiceConfigList,
            WsdlProjectPro project) throws IOException {
        // Returns null rather than an empty list for V1_2, so callers must handle null.
        if (project.getCompositeProjectFormat().equals(CompositeProjectFormat.V1_2)) {
            return null;
        }

        List<File> xmls = new ArrayList<File>();

        for (CustomMockService mockService : project.getCustomMockServiceList()) {
            String mockServiceFileName = CompositeProjects.getFileNameForModelItem(mockService);
            File mockServiceDir = new File(projectDirectory, mockServiceFileName);
            // A directory that cannot be created aborts the whole save with an IOException whose
            // localized message includes the absolute path.
            if (!CompositeProjects.createDirectoryIfDoesNotExist(mockServiceDir)) {
                throw new IOException(
                        messages.get("ExtendedGranularityProjectHandler.CannotCreateDirectory", mockServiceDir.getAbsolutePath()));
            }
            File renamedDir = CompositeProjects.renameFileIfRequired(mockService, mockServiceDir);
            if (renamedDir != null) {
                mockServiceDir = renamedDir;
                mockServiceFileName = CompositeProjects.normalizeCompositeFilename(mockService.getName());
            }

            // Records the final name, after any rename, in the directory order.
            directoryOrder.add(mockServiceFileName);

            List<MockOperation> mockOperations = mockService.getMockOperationList();
            saveMockOperations(mockOperations, mockServiceDir, xmls);

            CustomMockServiceConfig mockServiceConfig = findCustomMockServiceConfig(mockServiceConfigList, mockService);
            // Operations were just written as separate files into the service directory, so the
            // embedded operation array is cleared before settings.xml is written from this config.
            mockServiceConfig.setCustomOperationArray(null);

            addFileNameToSettings(mockService.getId(), mockServiceFileName, mockServiceConfig.getSettings());

            // The service's own settings go to settings.xml inside its directory, beside the
            // operation files.
            File mockServiceFile = new File(mockServiceDir + File.separator + "settings.xml");
            saveModelItemFileIfChanged(mockServiceFile, mockServiceConfig, mockService, false);
        }

        return xmls;
    }

    @Override
    protected void removeChildrenFrom(ProjectConfig projectConfiguration) {
        super.removeChildrenFrom(projectConfiguration);

        // Compares the config's format string with "1.2"; any other label, such as "1.3", clears
        // the embedded mock services because they are stored as directories.
        if (!projectConfiguration.getCompositeProjectFormat()
                .equals(CompositeProjectFormat.V1_2.getFormat())) {
            projectConfiguration.setCustomMockServiceArray(null);
        }
    }

}
