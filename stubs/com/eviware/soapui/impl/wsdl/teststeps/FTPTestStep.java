package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the program's FTP test step, which the tree names but does not hold: keeps its
 * connection settings as step properties; no FTP client is here, so a run fails with a message.
 */
public class FTPTestStep extends WsdlTestStepWithProperties {
    public static final String HOST_NAME_PROPERTY = "Host";
    public static final String PORT_PROPERTY = "Port";
    public static final String USER_PROPERTY = "User";
    public static final String PASSWORD_PROPERTY = "Password";
    public static final String LOCAL_PATH_PROPERTY = "Local Path";
    public static final String SERVER_PATH_PROPERTY = "Server Path";
    public static final String FILE_NAME_PROPERTY = "File Name";
    public static final String PRIVATE_KEY_PROPERTY = "Private Key";

    private boolean sftpMode;

    public FTPTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
        for (String name : new String[]{HOST_NAME_PROPERTY, PORT_PROPERTY, USER_PROPERTY, PASSWORD_PROPERTY,
                LOCAL_PATH_PROPERTY, SERVER_PATH_PROPERTY, FILE_NAME_PROPERTY, PRIVATE_KEY_PROPERTY}) {
            addProperty(new DefaultTestStepProperty(name, this));
        }
    }

    public boolean isSftpMode() {
        return sftpMode;
    }

    public void setSftpMode(boolean sftpMode) {
        this.sftpMode = sftpMode;
    }

    public String getHost() {
        return getPropertyValue(HOST_NAME_PROPERTY);
    }

    public void setHost(String host) {
        setPropertyValue(HOST_NAME_PROPERTY, host);
    }

    public String getPort() {
        return getPropertyValue(PORT_PROPERTY);
    }

    public void setPort(String port) {
        setPropertyValue(PORT_PROPERTY, port);
    }

    public String getUser() {
        return getPropertyValue(USER_PROPERTY);
    }

    public String getPassword() {
        return getPropertyValue(PASSWORD_PROPERTY);
    }

    public String getLocalPath() {
        return getPropertyValue(LOCAL_PATH_PROPERTY);
    }

    public String getServerPath() {
        return getPropertyValue(SERVER_PATH_PROPERTY);
    }

    public void setServerPath(String serverPath) {
        setPropertyValue(SERVER_PATH_PROPERTY, serverPath);
    }

    public String getFileName() {
        return getPropertyValue(FILE_NAME_PROPERTY);
    }

    public void setFileName(String fileName) {
        setPropertyValue(FILE_NAME_PROPERTY, fileName);
    }

    public String getPrivateKey() {
        return getPropertyValue(PRIVATE_KEY_PROPERTY);
    }

    public void setUser(String user) {
        setPropertyValue(USER_PROPERTY, user);
    }

    public void setPassword(String password) {
        setPropertyValue(PASSWORD_PROPERTY, password);
    }

    public void setLocalPath(String localPath) {
        setPropertyValue(LOCAL_PATH_PROPERTY, localPath);
    }

    public void setPrivateKey(String privateKey) {
        setPropertyValue(PRIVATE_KEY_PROPERTY, privateKey);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("FTP is not available");
        return result;
    }
}
