/*
 * Presents one named property of a model item as the content of an Assertable, so assertions can
 * read that property's value. Only the content, model item, test step and assertable type carry
 * data. The assertion-management methods return null or zero, or do nothing, so assertions cannot
 * be stored, listed or moved through this object.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.List;
import java.util.Map;

public class AssertionEntrySource implements Assertable {

    private String propertyName;
    private ModelItem sourceItem;
    private AssertionTestStep assertionTestStep;

    /**
     * The model item is the first argument and the property name the second; getAssertableContent
     * later reads that property from the item.
     */
    public AssertionEntrySource(ModelItem assertableEntry, String name, AssertionTestStep assertionTestStep) {
        this.propertyName = name;
        this.sourceItem = assertableEntry;
        this.assertionTestStep = assertionTestStep;
    }

    private static TestCase getTestCase(AssertionTestStep assertionTestStep) {
        return assertionTestStep.getTestCase();
    }

    public ModelItem getSourceItem() {
        return sourceItem;
    }

    @Override
    public TestAssertion addAssertion(String assertderName) {
        return null;
    }

    public void addAssertionsListener(AssertionsListener listener) {

    }

    @Override
    public int getAssertionCount() {
        // Returns zero, so a caller looping up to the count never reaches getAssertionAt.
        return 0;
    }

    public TestAssertion getAssertionAt(int index) {
        return null;
    }

    public void removeAssertionsListener(AssertionsListener assertionsListener) {

    }

    @Override
    public void removeAssertion(TestAssertion assertion) {

    }

    public Assertable.AssertionStatus getAssertionStatus() {
        // The status is null, not a value of AssertionStatus, so callers must handle null.
        return null;
    }

    @Override
    public String getAssertableContent() {
        // The source item must be a TestPropertyHolder or this cast throws ClassCastException. The
        // value is read from the item on each call, using the name given at construction.
        return ((TestPropertyHolder) getSourceItem()).getPropertyValue(propertyName);
    }

    @Override
    public String getAssertableContentAsXml() {
        // Returns the same raw property value, with no XML conversion.
        return getAssertableContent();
    }

    @Override
    public String getDefaultAssertableContent() {
        return null;
    }

    public TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.BOTH;
    }

    @Override
    public List<TestAssertion> getAssertionList() {
        return null;
    }

    public TestAssertion getAssertionByName(String name) {
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        return sourceItem;
    }

    @Override
    public TestStep getTestStep() {
        // Returns the owning assertion test step, while getModelItem returns the source item, so
        // the two differ.
        return assertionTestStep;
    }

    @Override
    public Interface getInterface() {
        return null;
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return null;
    }

    public Map<String, TestAssertion> getAssertions() {
        return null;
    }

    public TestAssertion moveAssertion(int assertionIndex, int offset) {
        return null;
    }

    public TestAssertion insertAssertion(TestAssertion assertion, int index) {
        return null;
    }
}
