package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One transfer of a property transfer step: source and target step, property, path and path language.
 */
public class PropertyTransfer {
    public static final String SOURCE_TYPE_PROPERTY = PropertyTransfer.class.getName() + "@sourceProperty";
    public static final String TARGET_TYPE_PROPERTY = PropertyTransfer.class.getName() + "@targetProperty";
    public static final String SOURCE_PATH_PROPERTY = PropertyTransfer.class.getName() + "@sourcePath";
    public static final String TARGET_PATH_PROPERTY = PropertyTransfer.class.getName() + "@targetPath";
    public static final String SOURCE_STEP_PROPERTY = PropertyTransfer.class.getName() + "@sourceStep";
    public static final String TARGET_STEP_PROPERTY = PropertyTransfer.class.getName() + "@targetStep";
    public static final String SOURCE_PATH_LANGUAGE = PropertyTransfer.class.getName() + "@sourcePathLanguage";
    public static final String TARGET_PATH_LANGUAGE = PropertyTransfer.class.getName() + "@targetPathLanguage";
    public static final String NAME_PROPERTY = PropertyTransfer.class.getName() + "@name";

    private final PropertyTransfersTestStep testStep;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String name;
    private String sourceStepName;
    private String targetStepName;
    private String sourcePropertyName;
    private String targetPropertyName;
    private String sourcePath;
    private String targetPath;
    private PathLanguage sourcePathLanguage = PathLanguage.XPATH;
    private PathLanguage targetPathLanguage = PathLanguage.XPATH;

    public PropertyTransfer(PropertyTransfersTestStep testStep, String name) {
        this.testStep = testStep;
        this.name = name;
    }

    public PropertyTransfersTestStep getTestStep() {
        return testStep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        changes.firePropertyChange(NAME_PROPERTY, old, name);
    }

    public String getSourceStepName() {
        return sourceStepName;
    }

    public void setSourceStepName(String sourceStepName) {
        String old = this.sourceStepName;
        this.sourceStepName = sourceStepName;
        changes.firePropertyChange(SOURCE_STEP_PROPERTY, old, sourceStepName);
    }

    public String getTargetStepName() {
        return targetStepName;
    }

    public void setTargetStepName(String targetStepName) {
        String old = this.targetStepName;
        this.targetStepName = targetStepName;
        changes.firePropertyChange(TARGET_STEP_PROPERTY, old, targetStepName);
    }

    public String getSourcePropertyName() {
        return sourcePropertyName;
    }

    public void setSourcePropertyName(String sourcePropertyName) {
        String old = this.sourcePropertyName;
        this.sourcePropertyName = sourcePropertyName;
        changes.firePropertyChange(SOURCE_TYPE_PROPERTY, old, sourcePropertyName);
    }

    public String getTargetPropertyName() {
        return targetPropertyName;
    }

    public void setTargetPropertyName(String targetPropertyName) {
        String old = this.targetPropertyName;
        this.targetPropertyName = targetPropertyName;
        changes.firePropertyChange(TARGET_TYPE_PROPERTY, old, targetPropertyName);
    }

    private TestProperty lookup(String stepName, String propertyName) {
        if (testStep == null || testStep.getTestCase() == null || stepName == null || propertyName == null) {
            return null;
        }
        com.eviware.soapui.model.testsuite.TestStep step = testStep.getTestCase().getTestStepByName(stepName);
        return step == null ? null : step.getProperty(propertyName);
    }

    public TestProperty getSourceProperty() {
        return lookup(sourceStepName, sourcePropertyName);
    }

    public TestProperty getTargetProperty() {
        return lookup(targetStepName, targetPropertyName);
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        String old = this.sourcePath;
        this.sourcePath = sourcePath;
        changes.firePropertyChange(SOURCE_PATH_PROPERTY, old, sourcePath);
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        String old = this.targetPath;
        this.targetPath = targetPath;
        changes.firePropertyChange(TARGET_PATH_PROPERTY, old, targetPath);
    }

    public PathLanguage getSourcePathLanguage() {
        return sourcePathLanguage;
    }

    public void setSourcePathLanguage(PathLanguage language) {
        PathLanguage old = sourcePathLanguage;
        sourcePathLanguage = language;
        changes.firePropertyChange(SOURCE_PATH_LANGUAGE, old, language);
    }

    public PathLanguage getTargetPathLanguage() {
        return targetPathLanguage;
    }

    public void setTargetPathLanguage(PathLanguage language) {
        PathLanguage old = targetPathLanguage;
        targetPathLanguage = language;
        changes.firePropertyChange(TARGET_PATH_LANGUAGE, old, language);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }
}
