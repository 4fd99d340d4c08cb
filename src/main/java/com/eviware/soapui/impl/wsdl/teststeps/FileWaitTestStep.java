/*
 * Implements a test step that polls the file system until a file at a property-expanded path
 * appears, then loads its text into the fileContent property and can delete it. Settings live in
 * fields that are mirrored into the step's XML config. readConfig fills them once in the
 * constructor, and each setter that changes a saved field calls updateConfig and fires change
 * events. run checks the license, then times waitForFile, which checks the path with
 * validateFileExistsAndNonDir and reads it with readFileContent. The timeout is always kept in
 * milliseconds; measure only decides whether it is shown and entered in milliseconds or whole
 * seconds.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FileWaitTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {

    public static final String ICON_NAME = "/file_wait_step.svg";
    public static final int MILLISECONDS_MEASURE = 0;
    public static final int SECONDS_MEASURE = 1;
    /**
     * Upper bound for timeout in milliseconds, 1,000,000 ms or 1000 s; setTimeout clamps larger
     * values to it.
     */
    public static final int MAX_TIMEOUT = 1000000;
    private static final MessageSupport messages = MessageSupport.getMessages(FileWaitTestStep.class);
    private static final String FILE_NAME_PROP_NAME = "fileName";
    private static final String FILE_CONTENT_PROP_NAME = "fileContent";
    private static final String TIMEOUT_PROP_NAME = "timeout";
    private static final String DELETE_FILE_PROP_NAME = "deleteFile";
    private static final String FILE_NAME_CONFIG_NAME = "FileName";
    private static final String TIMEOUT_CONFIG_NAME = "Timeout";
    private static final String DELETE_FILE_CONFIG_NAME = "DeleteFile";
    private static final String TIMEOUT_MEASURE_CONFIG_NAME = "timeout_measure";
    private static final int KB = 1024;
    private static final int MB = 1024 * KB;
    /**
     * Largest accepted file, 5 * 1024 * 1024 = 5,242,880 bytes. validateFileExistsAndNonDir
     * rejects bigger files, which also keeps the int cast in readFileContent in range.
     */
    private static final int MAX_FILE_CONTENT_SIZE = 5 * MB;
    private String fileName;
    private String fileContent;
    /**
     * Timeout in milliseconds, where 0 means wait with no time limit.
     */
    private int timeout;
    private boolean deleteFile;
    /**
     * Compared only against SECONDS_MEASURE, so any other value behaves as milliseconds.
     */
    private int measure;

    public FileWaitTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

        if (!forLoadTest) {
            setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
        }

        // Fields are loaded before the properties are registered, so the first reads return the
        // saved values. Without a config they keep Java defaults: a null name, a timeout of 0 and
        // the milliseconds measure.
        if (config != null && config.getConfig() != null) {
            readConfig(config);
        }

        // These two properties are bound to the bean getters and setters named by the string
        // arguments.
        addProperty(new TestStepBeanProperty(FILE_NAME_PROP_NAME, false, this, "fileName", this));
        addProperty(new TestStepBeanProperty(FILE_CONTENT_PROP_NAME, false, this, "fileContent", this));
        addProperty(new DefaultTestStepProperty(TIMEOUT_PROP_NAME, false,
                new DefaultTestStepProperty.PropertyHandler() {
                    @Override
                    public String getValue(DefaultTestStepProperty property) {
                        return String.valueOf(timeout);
                    }

                    @Override
                    public void setValue(DefaultTestStepProperty property, String value) {
                        int newValue;
                        try {
                            newValue = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // Non-numeric text such as "abc" is ignored, leaving the timeout
                            // unchanged.
                            return;
                        }
                        setTimeout(newValue);
                    }
                }, this));
        addProperty(new DefaultTestStepProperty(DELETE_FILE_PROP_NAME, false,
                new DefaultTestStepProperty.PropertyHandler() {
                    @Override
                    public String getValue(DefaultTestStepProperty property) {
                        return String.valueOf(deleteFile);
                    }

                    @Override
                    public void setValue(DefaultTestStepProperty property, String value) {
                        // parseBoolean yields true only for "true" in any letter case; every other
                        // value, including null, turns deletion off.
                        boolean newValue = Boolean.parseBoolean(value);
                        setDeleteFile(newValue);
                    }
                }, this));
    }

    public WsdlTestStep clone(WsdlTestCase targetTestCase, String name) {
        // beforeSave runs first so the copied config carries the current state; the target test
        // case then returns the step it built from the copy.
        beforeSave();

        TestStepConfig config = (TestStepConfig) ((TestStepConfig) getConfig()).copy();
        FileWaitTestStep result = (FileWaitTestStep) targetTestCase.addTestStep(config);

        return result;
    }

    public void release() {
        super.release();
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        // Without a valid license the step returns the no-license result and never touches the
        // file system.
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        // The timer spans the whole wait, so the reported time includes all polling.
        if (waitForFile(testRunner, result, context)) {
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } else {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
        result.stopTimer();
        return result;
    }

    /**
     * Returns true at once; a running wait ends on its own because waitForFile checks
     * testRunner.isRunning on each pass.
     */
    @Override
    public boolean cancel() {
        return true;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String newFileName) {
        String old = this.fileName;
        // Both checks skip work when nothing changes: an equal name, or null replacing null.
        if (old != null && old.equals(newFileName)) {
            return;
        }
        if (old == null && newFileName == null) {
            return;
        }
        this.fileName = newFileName;
        updateConfig();
        notifyPropertyChanged(FILE_NAME_PROP_NAME, old, fileName);
        firePropertyValueChanged(FILE_NAME_PROP_NAME, old, fileName);
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String newFileContent) {
        String old = this.fileContent;
        // There is no equality check and no updateConfig call. The content is never written to the
        // saved config, and every set fires events even when the value is unchanged.
        this.fileContent = newFileContent;
        notifyPropertyChanged(FILE_CONTENT_PROP_NAME, old, fileContent);
        firePropertyValueChanged(FILE_CONTENT_PROP_NAME, old, fileContent);
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int newValue) {
        int old = this.timeout;
        // Negative values are ignored and larger ones are clamped, e.g. 2,000,000 becomes
        // 1,000,000. Events fire only if the stored value actually changed.
        if (newValue < 0) {
            return;
        }
        this.timeout = newValue > MAX_TIMEOUT ? MAX_TIMEOUT : newValue;
        if (old == this.timeout) {
            return;
        }
        updateConfig();
        notifyPropertyChanged(TIMEOUT_PROP_NAME, old, this.timeout);
        // Property listeners receive the values as strings, matching what the timeout property's
        // getValue returns.
        firePropertyValueChanged(TIMEOUT_PROP_NAME, String.valueOf(old), String.valueOf(this.timeout));
    }

    /**
     * In seconds the limit is 1000, which is the millisecond maximum divided by 1000.
     */
    public int getMaxTimeoutInMeasures() {
        if (measure == SECONDS_MEASURE) {
            return MAX_TIMEOUT / 1000;
        }
        return MAX_TIMEOUT;
    }

    public int getTimeoutInMeasures() {
        if (measure == SECONDS_MEASURE) {
            // Integer division drops the remainder, e.g. 1500 ms shows as 1 second;
            // hasMeasureEnoughPrecision reports this loss.
            return timeout / 1000;
        }
        return timeout;
    }

    public void setTimeoutInMeasures(int newValue) {
        if (measure == SECONDS_MEASURE) {
            // Seconds are converted to milliseconds before setTimeout applies its range rules,
            // e.g. 5 becomes 5000.
            setTimeout(newValue * 1000);
        } else {
            setTimeout(newValue);
        }
    }

    public int getMeasure() {
        return measure;
    }

    public void setMeasure(int measure) {
        int old = this.measure;
        if (old == measure) {
            return;
        }
        // Only the unit changes; timeout keeps its value in milliseconds. Measure is not a
        // registered step property, so no property value event is fired.
        this.measure = measure;
        updateConfig();
        notifyPropertyChanged("measure", old, this.measure);
    }

    public int getTimeoutMilliseconds() {
        return timeout;
    }

    public boolean hasMeasureEnoughPrecision() {
        if (measure == SECONDS_MEASURE) {
            // In seconds mode only whole seconds display exactly: 3000 ms gives true and 1500 ms
            // gives false.
            if (timeout % 1000 == 0) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean getDeleteFile() {
        return deleteFile;
    }

    public void setDeleteFile(boolean newDeleteFile) {
        boolean old = this.deleteFile;
        if (old == newDeleteFile) {
            return;
        }
        this.deleteFile = newDeleteFile;
        updateConfig();
        notifyPropertyChanged(DELETE_FILE_PROP_NAME, old, this.deleteFile);
        firePropertyValueChanged(DELETE_FILE_PROP_NAME, String.valueOf(old), String.valueOf(this.deleteFile));
    }

    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<>();

        // Gathers the property expansions found in the values of all four step properties, in a
        // fixed order.
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, FILE_NAME_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, FILE_CONTENT_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TIMEOUT_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, DELETE_FILE_PROP_NAME));

        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public boolean waitForFile(TestCaseRunner testRunner, WsdlTestStepResult result, TestCaseRunContext context) {
        // Elapsed time is measured with nanoTime and converted to milliseconds in the loop
        // condition.
        long startTime = System.nanoTime();
        boolean performCheck;
        // The file name may hold property expansions; they are resolved against the run context
        // once, before polling starts.
        String expandedFileName = PropertyExpander.expandProperties(context, fileName);
        if (StringUtils.isNullOrEmpty(expandedFileName)) {
            result.addMessage(messages.get("FileWaitTestStep.WaitForFile.FileNameIsEmpty", new Object[]{getName()}));
            return false;
        }
        Path path = Paths.get(expandedFileName);
        // Holds the error of the latest failed attempt. It stays null while the file has simply
        // not appeared, and that null selects the timeout message at the end.
        String lastAttemptResult = null;
        // Poll until the file appears, the runner stops or the timeout (0 = no limit) elapses
        do {
            // A stopped runner ends the wait at once, without a message. With a null runner, only
            // the timeout or a found file ends the loop.
            if (testRunner != null && !testRunner.isRunning()) {
                return false;
            }
            try {
                // NOFOLLOW_LINKS makes a symbolic link count as present even when its target is
                // missing.
                performCheck = Files.exists(path, LinkOption.NOFOLLOW_LINKS);
            } catch (SecurityException e) {
                lastAttemptResult = new StringBuilder("The attempt to check the file existence has been failed: ").append(e.getMessage()).toString();
                // continue jumps to the loop condition, so a security error is retried until the
                // timeout.
                continue;
            }
            if (performCheck) {
                // A directory, an oversized file or a size that cannot be read fails the step at
                // once instead of being retried.
                if (!validateFileExistsAndNonDir(path, result)) {
                    return false;
                }
                // readFileContent returns null on success, and by then it has stored the text in
                // fileContent.
                lastAttemptResult = readFileContent(context);
                if (lastAttemptResult == null) {
                    if (deleteFile) {
                        try {
                            // deleteIfExists does not fail if the file is already gone by the time
                            // it is deleted.
                            Files.deleteIfExists(path);
                        } catch (AccessDeniedException e) {
                            result.addMessage("Unable to delete the file because of the following error: access denied.");
                            return false;
                        } catch (IOException | SecurityException e) {
                            String details = e.getMessage();
                            if (StringUtils.isNullOrEmpty(details)) {
                                // An exception without a message is described by its class name
                                // instead.
                                details = e.getClass().getName();
                            }
                            result.addMessage(new StringBuilder("Unable to delete the file because of the following error: ").append(details).toString());
                            return false;
                        }
                    }
                    return true;
                } else {
                    // A read error is kept and polling continues, so a later pass may still read
                    // the file.
                    lastAttemptResult = new StringBuilder("The file has been found but the attempt to read it has been failed: ").append(lastAttemptResult).toString();
                }
            }
        } while (timeout == 0 || (System.nanoTime() - startTime) / 1000000 < timeout);
        if (lastAttemptResult == null) {
            result.addMessage("Unable to find the file in a specified timeout.");
        } else {
            result.addMessage(lastAttemptResult);
        }
        return false;
    }

    /**
     * Runs after the existence check, but Files.isDirectory and Files.size follow links. Files up
     * to exactly 5,242,880 bytes pass; an I/O error, such as the file being gone, adds its message
     * and fails.
     */
    public boolean validateFileExistsAndNonDir(Path path, WsdlTestStepResult result) {
        try {
            if (Files.isDirectory(path)) {
                result.addMessage("The specified path is not a file but a folder.");
                return false;
            } else {
                if (Files.size(path) <= MAX_FILE_CONTENT_SIZE) {
                    return true;
                }
                result.addMessage("The file is bigger than maximum supported size of 5MB.");
                return false;
            }
        } catch (IOException | SecurityException e) {
            result.addMessage(e.getMessage());
            return false;
        }
    }

    /**
     * Reads the file into the fileContent property.
     * Returns null on success, otherwise a description of the read error.
     */
    public String readFileContent(TestCaseRunContext context) {
        // The name is expanded again here rather than reusing the path that waitForFile resolved.
        String expandedFileName = PropertyExpander.expandProperties(context, fileName);
        try (RandomAccessFile file = new RandomAccessFile(expandedFileName, "r")) {
            // The length fits in an int because validateFileExistsAndNonDir has already limited
            // the file to 5 MB.
            byte[] b = new byte[(int) file.length()];
            file.read(b);
            // The bytes are decoded with the platform default charset.
            setFileContent(new String(b));
        } catch (IOException e) {
            if (StringUtils.isNullOrEmpty(e.getMessage())) {
                return e.getClass().getName();
            } else {
                return e.getMessage();
            }
        }
        return null;
    }

    private void readConfig(TestStepConfig config) {
        // Missing entries fall back to an empty name, no time limit, seconds as the unit and no
        // deletion. Fields are set directly, so no clamping or events apply here.
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
        this.fileName = reader.readString(FILE_NAME_CONFIG_NAME, "");
        this.timeout = reader.readInt(TIMEOUT_CONFIG_NAME, 0);
        this.measure = reader.readInt(TIMEOUT_MEASURE_CONFIG_NAME, SECONDS_MEASURE);
        this.deleteFile = reader.readBoolean(DELETE_FILE_CONFIG_NAME, false);
    }

    private void updateConfig() {
        // Rebuilds the whole XML config from the four saved fields on each change; fileContent is
        // not included.
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(FILE_NAME_CONFIG_NAME, fileName);
        builder.add(TIMEOUT_CONFIG_NAME, timeout);
        builder.add(TIMEOUT_MEASURE_CONFIG_NAME, measure);
        builder.add(DELETE_FILE_CONFIG_NAME, deleteFile);

        // The config is written only when the step has a config object.
        if (getConfig() != null) {
            ((TestStepConfig) getConfig()).setConfig(builder.finish());
        }
    }

}
