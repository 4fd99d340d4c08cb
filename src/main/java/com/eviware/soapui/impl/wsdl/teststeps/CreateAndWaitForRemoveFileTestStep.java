/*
 * Implements a test step that writes property-expanded text to a file in a chosen folder and can
 * then wait until the file disappears, failing once a millisecond timeout passes. All settings
 * live in fields: the constructor loads them once through readConfig, and every setter rebuilds
 * the whole XML config through updateConfig before firing a change notice. run checks the license,
 * builds the target path, writes the file, then polls with checkFileExists. Both run and
 * failTestStep store the result in lastResult, which getIcon reads to choose the icon state.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class CreateAndWaitForRemoveFileTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {
    /**
     * SVG resource drawn in DEFAULT, PASSED or FAILED state depending on the step's last result.
     */
    public static final String ICON_NAME = "/create_remove_step.svg";
    private static final MessageSupport messages = MessageSupport.getMessages(CreateAndWaitForRemoveFileTestStep.class );
    final String[] periodNames = new String[] { "seconds", "milliseconds" };
    /**
     * Encoding names handed to String.getBytes in run; a name the JVM does not support throws
     * there and is caught as a step failure. Entry 0 is the default.
     */
    final String[] availableEncodings = new String[] { "Unicode", "US-ASCII" };
    private static final String FILE_CONTENT_PROPERTY = "fileContent";
    private static final String FILE_NAME_PROPERTY ="fileName";
    private static final String FOLDER_PATH_PROPERTY = "FolderPath";
    private static final String TIMEOUT_PROPERTY = "Timeout";
    private static final String WAIT_FOR_DELETING_PROPERTY = "WaitForFileRemove";
    private static final String ENCODING_PROPERTY = "FileEncoding";
    private static final String FILE_NAME_CONFIG_NAME = "FileName";
    private static final String FILE_CONTENT_CONFIG_NAME = "FileContent";
    private static final String FOLDER_PATH_CONFIG_NAME = "FolderPath";
    private static final String TIMEOUT_CONFIG_NAME = "Timeout";
    private static final String WAIT_FOR_FILE_REMOVE_CONFIG_NAME = "WaitForFileRemove";
    private static final String OVERWRITE_EXISTING_CONFIG_NAME = "OverwriteExisting";
    private static final String FILE_ENCODING_CONFIG_NAME = "FileEncoding";
    private static final String PRECISION_CONFIG_NAME = "Precision";
    private static final int MAX_WAITING_TIME_PERIOD = 1000000;
    private String fileName;
    /**
     * Wait limit, in milliseconds as run measures it; the config default of 0 makes a wait fail on
     * its first pass, because 0 elapsed ms already satisfies the >= check.
     */
    private int timeout;
    private String folderPath;
    private boolean waitForDeleting;
    private boolean overwriteExisting;
    private String fileContent;
    private String fileEncoding = availableEncodings[0];
    private String timePrecision = periodNames[0];
    /**
     * Result of the latest run, or null before any run; getIcon maps its status to an icon state.
     */
    private WsdlTestStepResult lastResult;
    /**
     * Config XML is read before the properties are registered; when it is absent the fields keep
     * their Java defaults, so fileName, fileContent and folderPath stay null until a setter runs.
     */
    public CreateAndWaitForRemoveFileTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

        // Load-test copies skip loading the icon image.
        if (!forLoadTest) {
            setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
        }
        if (config.getConfig() != null) {
            readConfig(config);
        }

        // Registers three step properties, each under its property constant and paired with the
        // matching bean name.
        addProperty(new TestStepBeanProperty(FILE_CONTENT_PROPERTY, false, this,
                "fileContent", this));
        addProperty(new TestStepBeanProperty(FILE_NAME_PROPERTY, false, this,
                "fileName", this));
        addProperty(new TestStepBeanProperty(FOLDER_PATH_PROPERTY, false, this,
                "folderPath", this));
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        // Without the license no timer starts and no file is touched; the no-license result is
        // returned as is.
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        // The result starts as OK with a PASSED icon and is stored in lastResult at once; each
        // failure path below downgrades both through failTestStep.
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.PASSED));
        lastResult = result;
        // The file name is expanded against the run context first, and a null or empty outcome
        // fails the step before any path is built.
        final String finalFileName = PropertyExpander.expandProperties(runContext, this.fileName);
        if (StringUtils.isNullOrEmpty(finalFileName)) {
            result.addMessage(messages.get("CreateAndWaitForRemoveFileTestStep.FileName.Error"));
            failTestStep(result);
            return result;
        }
        // Joins folder and name with a single separator: on Unix, folder "/tmp" and name "a.txt"
        // give "/tmp/a.txt", folder "/tmp/" gives the same, and an empty folder gives "/a.txt"
        // because "" does not end with the separator.
        String absoluteFilePath = PropertyExpander.expandProperties(runContext, this.folderPath);
        if (!absoluteFilePath.endsWith(File.separator)) {
            absoluteFilePath = absoluteFilePath + File.separator;
        }
        absoluteFilePath = absoluteFilePath + finalFileName;
        try {
            File file = new File(absoluteFilePath);
            // checkFileExists ignores directories, so a directory at this path passes this check
            // and instead makes the FileOutputStream below throw, which the catch turns into a
            // failure.
            if (checkFileExists(absoluteFilePath) && !overwriteExisting) {
                result.addMessage(messages.get("CreateAndWaitForRemoveFileTestStep.FileExists.Error"));
                failTestStep(result);
                return result;
            }
            // Checked before writing, so no file is created when the encoding is blank.
            if (fileEncoding == null || fileEncoding.length() == 0) {

                result.addMessage(messages.get("CreateAndWaitForRemoveFileTestStep.FileEncoding.Error"));

                failTestStep(result);
                return result;
            }
            PropertyExpander expander = PropertyExpander.getDefaultExpander();
            // Content goes through the default expander rather than expandProperties, and the
            // outcome may be null.
            String expandedContent = expander.expand(runContext, fileContent);
            // Opening the stream creates the file or truncates an existing one, so null or empty
            // content still leaves an empty file on disk; try-with-resources closes the stream
            // before any waiting starts.
            try (FileOutputStream fileWriter = new FileOutputStream(file)) {
                if (expandedContent != null && expandedContent.length() > 0) {
                    byte[] preparedContent = expandedContent.getBytes(fileEncoding);
                    fileWriter.write(preparedContent);
                }

            }
            if (waitForDeleting) {
                // Poll until the file is removed, the timeout elapses or the run is cancelled
                long startTime = System.currentTimeMillis();
                do {
                    // Elapsed time is read in milliseconds, so timeout 5000 lets the loop run
                    // about five seconds before the step fails and the loop breaks, leaving the
                    // file in place.
                    if (System.currentTimeMillis() - startTime >= timeout) {
                        failTestStep(result);
                        result.addMessage(messages.get("CreateAndWaitForRemoveFileTestStep.DeleteFileTimeout.Error"));
                        break;
                    }
                    // Cancellation by the runner ends the step at once with CANCELED status
                    // instead of FAILED.
                    if (testRunner.getStatus() == TestRunner.Status.CANCELED) {
                        result.addMessage("CreateAndWaitForRemoveFileTestStep.InterruptedByUser.Error");
                        result.setStatus(TestStepResult.TestStepStatus.CANCELED);
                        return result;
                    }
                } while (checkFileExists(absoluteFilePath));

            }
        }
        catch (Exception e) {
            // Any exception from path handling, encoding or writing is logged, its message is
            // attached and the step fails; control then falls through to stop the timer.
            Logging.logError(e);
            result.addMessage(e.getMessage());
            failTestStep(result);
        }
        result.stopTimer();
        return result;
    }

    @Override
    public ImageIcon getIcon() {
        // The icon depends only on lastResult: OK shows PASSED, FAILED shows FAILED, and any other
        // status, such as CANCELED, shows DEFAULT, as does having no run yet.
        if (lastResult != null) {
            switch (lastResult.getStatus()) {
                case OK:
                    return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.PASSED);
                case FAILED:
                    return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED);
                default:
                    return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT);
            }
        } else {
            return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT);
        }
    }

    /**
     * True only when the path exists and is not a directory.
     */
    private boolean checkFileExists(String filename) {
        File file = new File(filename);
        return file.exists() && !file.isDirectory();
    }

    /**
     * Marks the result FAILED, switches the icon and records the result, so getIcon matches the
     * outcome.
     */
    private void failTestStep(WsdlTestStepResult result) {
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED));
        lastResult = result;
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Collects expansions found in fileContent and fileName only.
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, "fileContent"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, "fileName"));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public WsdlTestStep clone(WsdlTestCase targetTestCase, String name) {
        // beforeSave runs first, then this step's own config object is handed to the target test
        // case.
        beforeSave();
        return targetTestCase.addTestStep((TestStepConfig) getConfig());
    }

    public boolean getOverwrite() {
        return overwriteExisting;
    }

    /**
     * Like every setter below, it stores the value, rebuilds the full XML config from all fields
     * via updateConfig, then notifies listeners with the old and new values.
     */
    public void setOverwrite(boolean overwrite) {
        boolean oldValue = overwriteExisting;
        overwriteExisting = overwrite;
        updateConfig();
        notifyPropertyChanged(FILE_NAME_PROPERTY, Boolean.toString(oldValue), Boolean.toString(overwrite));
    }

    public String[] getTimePrecisionNames() {
        return periodNames;
    }

    public String[] getAvailableEncodings() {
        return availableEncodings;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String newFileName) {
        String oldValue = fileName;
        fileName = newFileName;
        updateConfig();
        notifyPropertyChanged(FILE_NAME_PROPERTY, oldValue, fileName);
    }

    public boolean getWaitForDeleting() {
        return waitForDeleting;
    }

    public void setWaitForDeleting(boolean newValue) {
        boolean oldValue = waitForDeleting;
        waitForDeleting = newValue;
        updateConfig();
        notifyPropertyChanged(WAIT_FOR_DELETING_PROPERTY, Boolean.toString(oldValue), Boolean.toString(newValue));
    }

    public int getMaxWaitingTimePeriod() {
        return MAX_WAITING_TIME_PERIOD;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Stored unchanged; run reads it as milliseconds, and a negative value makes any wait fail at
     * once.
     */
    public void setTimeout(int value) {
        int oldValue = timeout;
        timeout = value;
        updateConfig();
        notifyPropertyChanged(TIMEOUT_PROPERTY, Integer.toString(oldValue), Integer.toString(timeout));
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String newContent) {
        String oldValue = fileContent;
        fileContent = newContent;
        updateConfig();
        notifyPropertyChanged(FILE_CONTENT_PROPERTY, oldValue, fileContent);
    }

    public String getFileEncoding() {
        return fileEncoding;
    }

    public void setFileEncoding(String encoding) {
        String oldValue = fileEncoding;
        fileEncoding = encoding;
        updateConfig();
        notifyPropertyChanged(ENCODING_PROPERTY, oldValue, fileEncoding);
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String path) {
        String oldValue = folderPath;
        folderPath = path;
        updateConfig();
        notifyPropertyChanged(FOLDER_PATH_PROPERTY, oldValue, folderPath);
    }

    public String getTimePrecision() {
        return timePrecision;
    }

    public void setTimePrecision(String timeName) {
        String oldValue = timePrecision;
        timePrecision = timeName;
        updateConfig();
        notifyPropertyChanged(FOLDER_PATH_PROPERTY, oldValue, timePrecision);
    }

    /**
     * Writes all eight settings under the keys that readConfig reads back and replaces the step's
     * config XML wholesale, so no setting in it lags behind its field after any setter.
     */
    private void updateConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(FILE_NAME_CONFIG_NAME, fileName);
        builder.add(FILE_CONTENT_CONFIG_NAME, fileContent);
        builder.add(FOLDER_PATH_CONFIG_NAME, folderPath);
        builder.add(TIMEOUT_CONFIG_NAME, timeout);
        builder.add(WAIT_FOR_FILE_REMOVE_CONFIG_NAME, waitForDeleting);
        builder.add(OVERWRITE_EXISTING_CONFIG_NAME, overwriteExisting);
        builder.add(FILE_ENCODING_CONFIG_NAME, fileEncoding);
        builder.add(PRECISION_CONFIG_NAME, timePrecision);

        ((TestStepConfig) getConfig()).setConfig(builder.finish());
    }

    /**
     * Missing keys fall back to empty strings, 0, false or the first entry of each name array;
     * those arrays are already set because field initializers run before the constructor body
     * calls this.
     */
    private void readConfig(TestStepConfig config) {
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
        fileName = reader.readString(FILE_NAME_CONFIG_NAME, "");
        fileContent = reader.readString(FILE_CONTENT_CONFIG_NAME, "");
        folderPath = reader.readString(FOLDER_PATH_CONFIG_NAME, "");
        // Read as a long but cast to int, so 3000000000 wraps to -1294967296, which run treats as
        // already timed out.
        timeout = (int) reader.readLong(TIMEOUT_CONFIG_NAME, 0);
        waitForDeleting = reader.readBoolean(WAIT_FOR_FILE_REMOVE_CONFIG_NAME, false);
        overwriteExisting = reader.readBoolean(OVERWRITE_EXISTING_CONFIG_NAME, false);
        fileEncoding = reader.readString(FILE_ENCODING_CONFIG_NAME, availableEncodings[0]);
        timePrecision = reader.readString(PRECISION_CONFIG_NAME, periodNames[0]);

    }
}
