package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.fife.rsta.ac.js.ast.type.TypeDeclaration;
import org.fife.rsta.ac.js.ast.type.ecma.v5.TypeDeclarationsECMAv5;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The script editor's type declarations: the ECMAScript 5 types plus one global type per script
 * context (the SoapUIGlobal_* classes of this package).
 */
public class SoapUITypeDeclarations extends TypeDeclarationsECMAv5 {
    public static final Class<?>[] globalClasses = {
            SoapUIGlobal_AfterMockRequest.class,
            SoapUIGlobal_AssertionScript.class,
            SoapUIGlobal_Breakpoint.class,
            SoapUIGlobal_CrossSiteAssertion.class,
            SoapUIGlobal_Default.class,
            SoapUIGlobal_GenericMockRequest.class,
            SoapUIGlobal_GenericMockResponse.class,
            SoapUIGlobal_GenericMockService.class,
            SoapUIGlobal_GroovyDataSource.class,
            SoapUIGlobal_JmsBytesMessageEditor.class,
            SoapUIGlobal_JmsMapMessageEditor.class,
            SoapUIGlobal_JmsStreamMessageEditor.class,
            SoapUIGlobal_LoadTest.class,
            SoapUIGlobal_LoadTestAfterTestStepEvent.class,
            SoapUIGlobal_LoadTestBeforeTestStepEvent.class,
            SoapUIGlobal_LoadTestEvents.class,
            SoapUIGlobal_LoadTestReport.class,
            SoapUIGlobal_LoadTestScript.class,
            SoapUIGlobal_LoadTestTestCaseEvents.class,
            SoapUIGlobal_MockEvent.class,
            SoapUIGlobal_MockOperationDispatcher.class,
            SoapUIGlobal_MockOperationScript.class,
            SoapUIGlobal_MockRequestEvent.class,
            SoapUIGlobal_MockResponse.class,
            SoapUIGlobal_MockResultEvent.class,
            SoapUIGlobal_MockRoute.class,
            SoapUIGlobal_MockRunner.class,
            SoapUIGlobal_MockService.class,
            SoapUIGlobal_MockServiceRequest.class,
            SoapUIGlobal_MonitorAfterProxyEvent.class,
            SoapUIGlobal_MonitorBeforeProxyEvent.class,
            SoapUIGlobal_MonitorMessageExchangeEvent.class,
            SoapUIGlobal_MonitorRequestEvent.class,
            SoapUIGlobal_Project.class,
            SoapUIGlobal_ProjectAfterTestSuiteEvent.class,
            SoapUIGlobal_ProjectBeforeTestSuiteEvent.class,
            SoapUIGlobal_ProjectReport.class,
            SoapUIGlobal_ProjectRunEvent.class,
            SoapUIGlobal_ProjectSaveLoad.class,
            SoapUIGlobal_RequestFilterEvent.class,
            SoapUIGlobal_SctiptTestStep.class,
            SoapUIGlobal_Security.class,
            SoapUIGlobal_SecurityScan.class,
            SoapUIGlobal_SecurityTestAfterSecurityScanEvent.class,
            SoapUIGlobal_SecurityTestAfterStepEvent.class,
            SoapUIGlobal_SecurityTestBeforeSecurityScanEvent.class,
            SoapUIGlobal_SecurityTestBeforeStepEvent.class,
            SoapUIGlobal_SecurityTestOriginalStepEvent.class,
            SoapUIGlobal_SecurityTestRunEvent.class,
            SoapUIGlobal_SubmitEvent.class,
            SoapUIGlobal_TestCase.class,
            SoapUIGlobal_TestCaseReport.class,
            SoapUIGlobal_TestRunAfterStepEvent.class,
            SoapUIGlobal_TestRunBeforeStepEvent.class,
            SoapUIGlobal_TestRunEvent.class,
            SoapUIGlobal_TestSuite.class,
            SoapUIGlobal_TestSuiteReport.class,
            SoapUIGlobal_TestSuiteRunEvent.class,
            SoapUIGlobal_TestSuiteRunTestCaseAfterRunEvent.class,
            SoapUIGlobal_TestSuiteRunTestCaseRunEvent.class
    };

    @Override
    protected void loadTypes() {
        super.loadTypes();
        for (Class<?> globalClass : globalClasses) {
            addTypeDeclaration(globalClass.getSimpleName(), new TypeDeclaration(globalClass.getPackage().getName(),
                    globalClass.getSimpleName(), globalClass.getName()));
        }
    }
}
