/*
 * Holds the elements an assertion checks against received data and metadata, mirrors them into the
 * assertion's config, and runs the comparison. Subclasses supply the format-specific parts:
 * reading an element's value out of content, choosing paths to drop, selection and format checks.
 * messageList must stay in step with the config's elements list, position for position, because
 * removeElement, updateConfig and propertyChange address config entries by list index. setCurrent
 * pushes content into every element, and compare evaluates them into a fresh result, which formats
 * failures using the context from the last compare.
 */
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.DataAndMetadataAssertionConfig;
import com.eviware.soapui.config.DataAndMetadataElementConfig;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AssertionMode;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataUtils;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.StringUtils;
import com.google.protobuf.Descriptors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DataAndMetadataContent implements PropertyChangeListener {

    /**
     * Instance field initializers run before this body, so the list and map exist here. Elements
     * are rebuilt from the stored config in order, keeping list and config aligned; no content is
     * read yet since current is still null.
     */
    public DataAndMetadataContent(DataAndMetadataAssertionConfig dataAndMetadataAssertionConfig, Assertable assertable, boolean isConfigured, WsdlMessageAssertion assertion) {
        this.dataAndMetadataAssertionConfig = dataAndMetadataAssertionConfig;
        this.assertable = assertable;
        this.isConfigured = isConfigured;
        this.assertion = assertion;

        for (DataAndMetadataElementConfig elementConfig : getConfig().getElementsList()) {
            DataAndMetadataElement rce = new DataAndMetadataElement(elementConfig);
            addElement(rce);
        }
    }

    /**
     * messageList gives order and config position, messageMap gives lookup by path; addElement
     * fills both, and with a repeated path the list holds both entries while the map keeps the
     * later one.
     */
    protected List<DataAndMetadataElement> messageList = new ArrayList<>();

    protected Map<String, DataAndMetadataElement> messageMap = new HashMap<>();
    private DataAndMetadataAssertionConfig dataAndMetadataAssertionConfig;
    /**
     * Replaced with a fresh instance on each compare, so it only reflects the latest run.
     */
    private DataAndMetadataAssertionCompareResult compareResult = new DataAndMetadataAssertionCompareResult(this);
    /**
     * Last content passed to setCurrent; null until then.
     */
    protected String current;
    /**
     * Context given to the last compare, stored as passed, which may be null.
     */
    private PropertyExpansionContext context;
    private final Assertable assertable;
    private boolean isConfigured;
    private WsdlMessageAssertion assertion;
    private Descriptors.Descriptor descriptor;

    public boolean isConfigured() {
        return isConfigured;
    }

    public void setConfigured(boolean configured) {
        isConfigured = configured;
    }


    /**
     * Drops the paths the subclass reports as gone from the new content, then rebuilds every
     * element from the remaining config entries. The lists are cleared before setCurrent so the
     * new content is not pushed into the old elements; each rebuilt element is then initialized
     * against it, which also resets its expected value and operator.
     */
    public void removeMissing(String content){
        List<String> pathesToRemove = buildPathesToRemove(content);
        for(String path : pathesToRemove){
            removeElement(path);
        }
        messageList.clear();
        messageMap.clear();

        setCurrent(content);

        List<DataAndMetadataElementConfig> dataAndMetadataElementConfigList = getConfig().getElementsList();
        for (DataAndMetadataElementConfig elementConfig :dataAndMetadataElementConfigList){
            DataAndMetadataElement element = new DataAndMetadataElement(elementConfig);
            addElement(element);
            initializeContentElement(element);
        }

    }

    protected abstract void setElementValue(DataAndMetadataElement rce, String fullPath, String content, boolean initialization);

    protected abstract List<String> buildPathesToRemove(String newContent);

    /**
     * Paths are copied first because removeElement edits messageList, which cannot change while it
     * is being iterated.
     */
    public void removeAllElements(){
        List<String> list = new ArrayList<>();
        for (DataAndMetadataElement rce : messageList) {
            list.add(rce.getPath());
        }
        for (String l: list){
            removeElement(l);
        }
        messageList.clear();
        messageMap.clear();
        dataAndMetadataAssertionConfig.getElementsList().clear();
    }

    /**
     * Registers this object as listener so later edits to the element are copied into the config
     * by propertyChange; the config itself is not touched here.
     */
    protected void addElement(DataAndMetadataElement rce) {
        messageList.add(rce);
        messageMap.put(rce.getPath(), rce);
        rce.addPropertyChangeListener(this);
    }

    public abstract String selectFromCurrent(String path);

    /**
     * Every element counts as compared, disabled ones too, but only enabled ones can fail: three
     * elements with one disabled and one failing give 3 compared, 1 failed and a false result.
     */
    public boolean compare(PropertyExpansionContext context) {
        boolean passed = true;
        compareResult = new DataAndMetadataAssertionCompareResult(this);

        // A default context for the assertable's model item is used for this run, yet the null is
        // what gets stored below, so the result later builds its own default.
        PropertyExpansionContext ctxt = context == null ? new DefaultPropertyExpansionContext(this.assertable.getModelItem()) : context;
        for (DataAndMetadataElement element : messageList) {
            if (element.isEnabled()) {
                if (!element.compare(ctxt)) {
                    passed = false;
                    compareResult.incrementFailed(element);
                }
            }

            compareResult.incrementCompared();
        }

        this.context = context;
        return passed;
    }

    public void setCurrent(String value) {
        // Repeated non-null content is skipped so elements are not re-read; null content is always
        // pushed to the elements.
        if (value != null && value.equals(this.current)) {
            return;
        }

        for (DataAndMetadataElement mce : messageList) {
            setElementValue(mce, mce.getPath(), value, false);
        }
        this.current = value;
    }

    /**
     * After reading the value from current content, a value with content becomes the expected
     * value with EQUALS, except that the HTTP status code path gets EQUALS_ONE_OF and a Kafka
     * partition of "-1" gets EXISTS; no value gives EXISTS.
     */
    protected void initializeContentElement(DataAndMetadataElement dataAndMetadataElement) {
        if (current != null) {
            setElementValue(dataAndMetadataElement, dataAndMetadataElement.getPath(), this.current, true);
        }
        String elementValue = dataAndMetadataElement.getValue();
        if (StringUtils.hasContent(elementValue)) {
            dataAndMetadataElement.setExpectedValue(elementValue);
            if ("$['HTTP']['Status Code']".equals(dataAndMetadataElement.getPath())) {
                dataAndMetadataElement.setOperator(DataAndMetadataOperator.EQUALS_ONE_OF);
            } else if ("$['Kafka']['Partition']".equals(dataAndMetadataElement.getPath()) && elementValue.equals("-1")) {
                dataAndMetadataElement.setOperator(DataAndMetadataOperator.EXISTS);
            } else {
                dataAndMetadataElement.setOperator(DataAndMetadataOperator.EQUALS);
            }
        } else {
            dataAndMetadataElement.setOperator(DataAndMetadataOperator.EXISTS);
        }
    }


    public DataAndMetadataAssertion getAssertion() {
        // Throws ClassCastException if the assertion given to the constructor is of another type.
        return (DataAndMetadataAssertion) assertion;
    }

    public abstract boolean isFormatMatch(String format);

    public abstract String getSupportedContentFormat();

    public DataAndMetadataElement addElement(String jsonPath, String absoluteJsonPath, boolean arrayType) {
        DataAndMetadataElement element = new DataAndMetadataElement(jsonPath, absoluteJsonPath, arrayType);

        return internalAddElement(element);
    }

    public DataAndMetadataElement addElement(String elementName, String absoluteProtobufPath, DataType fieldType) {
        DataAndMetadataElement element = new DataAndMetadataElement(elementName, absoluteProtobufPath, fieldType);

        return internalAddElement(element);
    }

    /**
     * Adding to messageList and to the config back to back puts the element at the same position
     * in both.
     */
    private DataAndMetadataElement internalAddElement(DataAndMetadataElement element) {
        addElement(element);
        addToConfig(element);
        initializeContentElement(element);
        return element;
    }


    public abstract boolean useCaseInsensitiveNames();

    public DataAndMetadataElement getByPath(String fullPath) {
        return messageMap.get(fullPath);
    }

    public boolean isFailed(String fullPath) {
        // Based on the latest compare only; before any compare the map is empty and this returns
        // false.
        return compareResult.failedElementMap.containsKey(fullPath);
    }

    /**
     * An unknown path makes getByPath return null, indexOf gives -1, and nothing changes.
     * Otherwise the config entry is removed at the list index before the list is edited, while
     * that index still matches.
     */
    public boolean removeElement(String fullPath) {
        int index = messageList.indexOf(getByPath(fullPath));
        if (index != -1) {
            getConfig().removeElements(index);
            messageMap.remove(fullPath);
            Iterator<DataAndMetadataElement> iter = messageList.iterator();
            while(iter.hasNext()){
                if(fullPath.equals(iter.next().getPath())){
                    iter.remove();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void addToConfig(DataAndMetadataElement element) {
        getConfig().getElementsList().add(element.getElementConfig());
    }

    public void updateConfig(DataAndMetadataElement element) {
        // The element must already be in messageList, since its list position picks the config
        // entry to replace.
        getConfig().getElementsList().set(messageList.indexOf(element), element.getElementConfig());
    }

    public DataAndMetadataAssertionConfig getConfig() {
        // With no config given, an empty one is created on first use and kept.
        if (dataAndMetadataAssertionConfig == null) {
            dataAndMetadataAssertionConfig = DataAndMetadataAssertionConfig.Factory.newInstance();
        }
        return dataAndMetadataAssertionConfig;
    }

    public boolean isEmpty() {
        return messageList.isEmpty();
    }

    public DataAndMetadataAssertionCompareResult getCompareResult() {
        return compareResult;
    }

    PropertyExpansionContext getContext() {
        return context;
    }

    public static class DataAndMetadataAssertionCompareResult {
        /**
         * Message formats for failures; which one is used depends on the operator in
         * getFailedConditionMessage.
         */
        private static final String FAILED_EXISTS_OPERATION_MESSAGE = "Field '%s' %s";
        private static final String FAILED_MESSAGE = "Field '%s' %s '%s'; received: '%s'";
        private static final String FAILED_EMPTY_OPERATION_MESSAGE = "Field '%s' %s; received: '%s'";


        /**
         * Package-visible so the enclosing class can read failedElementMap directly in isFailed.
         */
        int numberOfComparedElements;
        int numberOfFailedComparisons;
        List<DataAndMetadataElement> failedElementList = new ArrayList<>();
        Map<String, DataAndMetadataElement> failedElementMap = new HashMap<>();
        final DataAndMetadataContent dataAndMetadataContent;

        public DataAndMetadataAssertionCompareResult(DataAndMetadataContent dataAndMetadataContent) {
            this.dataAndMetadataContent = dataAndMetadataContent;
        }

        public void incrementFailed(DataAndMetadataElement rce) {
            numberOfFailedComparisons++;
            failedElementList.add(rce);
            failedElementMap.put(rce.getPath(), rce);
        }

        public void incrementCompared() {
            numberOfComparedElements++;
        }

        @Override
        public String toString() {
            // One line per failed element, each starting with a newline; empty when nothing
            // failed.
            StringBuffer error = new StringBuffer();
            for (DataAndMetadataElement failedElement : failedElementList) {
                error.append("\n ").append(getFailedConditionMessage(failedElement));
            }

            return error.toString();
        }

        /**
         * EXISTS and NOT_EXISTS report only the field and operator text; EMPTY, NOT_EMPTY and the
         * default case use the inverted operator's text (blank if inversion gives null) with the
         * received value; IS_DATA_TYPE reports expected and current type names.
         */
        private String getFailedConditionMessage(DataAndMetadataElement failedElement) {
            DataAndMetadataOperator operator = failedElement.getOperator();
            String expandedExpectedValue = getContext().expand(failedElement.getExpectedValue());
            switch (operator) {
                case EXISTS:
                case NOT_EXISTS:
                    return String.format(FAILED_EXISTS_OPERATION_MESSAGE, failedElement.getElement(), operator.getDisplayFailureMessage(failedElement.isCaseSensitive()));

                case EMPTY:
                case NOT_EMPTY:
                    DataAndMetadataOperator invertedOperator = DataAndMetadataUtils.invertAccordingToColumns(operator);
                    return String.format(FAILED_EMPTY_OPERATION_MESSAGE, failedElement.getElement(), invertedOperator != null ? invertedOperator.getDisplayFailureMessage(failedElement.isCaseSensitive()) : "", failedElement.getValue());

                case IS_DATA_TYPE:
                    return String.format(FAILED_MESSAGE, failedElement.getElement(),
                            operator.getDisplayFailureMessage(failedElement.isCaseSensitive()),
                            failedElement.getExpectedDataType() != null ? failedElement.getExpectedDataType().getName() : "",
                            failedElement.getCurrentDataType() != null ? failedElement.getCurrentDataType().getName() : "");

                default:
                    invertedOperator = DataAndMetadataUtils.invertAccordingToColumns(operator);
                    return String.format(FAILED_MESSAGE, failedElement.getElement(), invertedOperator != null ? invertedOperator.getDisplayFailureMessage(failedElement.isCaseSensitive()) : "", expandedExpectedValue, failedElement.getValue());
            }
        }

        /**
         * Uses the context stored by the last compare, or a default one for the assertable's model
         * item if that was null.
         */
        protected PropertyExpansionContext getContext() {
            PropertyExpansionContext context = dataAndMetadataContent.getContext();
            return context == null
                    ? new DefaultPropertyExpansionContext(dataAndMetadataContent.getAssertable().getModelItem())
                    : context;
        }
    }

    /**
     * Reruns with the last stored context, which is null if the previous compare was given null.
     */
    public void recompare() {
        compare(context);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event source must be an element held in messageList; its config is written back at
        // the same position in the config list.
        DataAndMetadataElement element = (DataAndMetadataElement) evt.getSource();
        int index = messageList.indexOf(element);
        getConfig().getElementsList().set(index, element.getElementConfig());
    }

    public List<DataAndMetadataElement> getMessageList() {
        return messageList;
    }

    public Assertable getAssertable(){
        return assertable;
    }

    public AssertionMode getAssertionMode(){
        // RECEIVED_DATA is passed as the fallback mode for the stored config value.
        return AssertionMode.get(getConfig().getMode(), AssertionMode.RECEIVED_DATA);
    }

    public void setAssertionMode(AssertionMode assertionMode){
        // Only an actual change of mode clears the stored original message text.
        if(assertionMode != getAssertionMode()){

            getConfig().setMode(assertionMode.getConfigType());

            CompressedStringConfig originalMessage = getConfig().getOriginalMessage();
            if (originalMessage != null) {
                CompressedStringSupport.setString(originalMessage, null);
            }
        }
    }

    public Descriptors.Descriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(Descriptors.Descriptor descriptor) {
        this.descriptor = descriptor;
    }
}
