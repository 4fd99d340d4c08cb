/*
 * HTTP test request object that exposes a multi-configuration test step's assertions through
 * HttpTestRequestInterface and does nothing else. Assertion count, index, list, name and map
 * lookups and assertion removal go straight to the wrapped step. Importing an assertion goes to
 * the supplied AssertionsSupport. Its only state of its own is a response, set through
 * setResponse(HttpResponse) and cleared by release. Every other method is inert: setters and
 * listener registration do nothing, and getters return null, false, zero or an empty array, so
 * callers see no submits, properties, attachments, credentials or endpoint.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.assertions;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.methods.IAfterRequestInjection;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestInterface;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Dummy request class.
 */
public class MultiConfigurationRequestDummy implements HttpTestRequestInterface {

    /**
     * The step that owns the assertions; getTestStep returns it, and assertion lookups and removal
     * read or change it.
     */
    private final MultiConfigurationTestStep testStep;
    /**
     * Used only by importAssertion; no other method touches it.
     */
    private final AssertionsSupport assertionsSupport;
    /**
     * The only non-final field: written by the one-argument setResponse, read by getResponse and
     * nulled by release; the two-argument setResponse does not touch it.
     */
    private HttpResponse response;

    /**
     * Neither argument is checked for null; with a null step, the delegating assertion methods
     * throw NullPointerException when called.
     */
    public MultiConfigurationRequestDummy(MultiConfigurationTestStep testStep, AssertionsSupport assertionsSupport) {
        this.testStep = testStep;
        this.assertionsSupport = assertionsSupport;
    }

    /**
     * Adding by selection creates nothing and returns null, so no assertion can be added through
     * this method; cloneAssertion and moveAssertion likewise return null without acting.
     */
    @Override
    public TestAssertion addAssertion(String selection) {
        return null;
    }

    /**
     * Listeners are dropped, so changes to the step's assertions are never reported to them
     * through this object.
     */
    public void addAssertionsListener(AssertionsListener assertionsListener) {
    }

    public TestProperty addProperty(String name) {
        return null;
    }

    /**
     * Runs no assertions against the given context and changes nothing.
     */
    @Override
    public void assertResponse(SubmitContext context) {
    }

    /**
     * Returns a fresh empty array rather than null, so callers can iterate without a null check;
     * getPropertyNames, the attachment and message-part getters and getSubmitListeners follow the
     * same pattern.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        return new PropertyExpansion[0];
    }

    public String getResponseContentAsString() {
        return null;
    }

    public void updateConfig(AbstractRequestConfig request) {
    }

    /**
     * The only link to the model: getTestCase, getModelItem and getParent all return null, so
     * context has to be reached through this step.
     */
    @Override
    public WsdlTestStep getTestStep() {
        return testStep;
    }

    @Override
    public WsdlTestCase getTestCase() {
        return null;
    }

    public TestProperty removeProperty(String propertyName) {
        return null;
    }

    public boolean renameProperty(String name, String newName) {
        return false;
    }

    public void moveProperty(String propertyName, int targetIndex) {
    }

    public Attachment attachFile(File file, boolean parseAttachment) throws IOException {
        return null;
    }

    public void removeAttachment(Attachment attachment) {
    }

    /**
     * Count and indexed lookup both read the step at each call, so they reflect its current
     * assertions rather than a copy held here.
     */
    @Override
    public int getAssertionCount() {
        return testStep.getAssertionCount();
    }

    @Override
    public TestAssertion getAssertionAt(int c) {
        return testStep.getAssertionAt(c);
    }

    public String getMediaType() {
        return null;
    }

    public void setMediaType(String mediaType) {
    }

    @Override
    public void removeAssertionsListener(AssertionsListener assertionsListener) {
    }

    /**
     * Removal changes the step directly; no listener registered through this object is notified,
     * because registration here is ignored.
     */
    @Override
    public void removeAssertion(TestAssertion assertion) {
        testStep.removeAssertion(assertion);

    }

    /**
     * No status is tracked here, so callers get null rather than a status value.
     */
    @Override
    public Assertable.AssertionStatus getAssertionStatus() {
        return null;
    }

    @Override
    public String getAssertableContentAsXml() {
        return null;
    }

    @Override
    public String getAssertableContent() {
        return null;
    }

    @Override
    public String getDefaultAssertableContent() {
        return null;
    }

    public TestAssertionRegistry.AssertableType getAssertableType() {
        return null;
    }

    /**
     * List, name and map lookups read the same step as the count and index lookups above.
     */
    @Override
    public List<TestAssertion> getAssertionList() {
        return testStep.getAssertionList();
    }

    public TestAssertion getAssertionByName(String name) {
        return testStep.getAssertionByName(name);
    }

    public String[] getPropertyNames() {
        return new String[0];
    }

    public void setPropertyValue(String name, String value) {
    }

    public String getPropertyValue(String name) {
        return null;
    }

    public TestProperty getProperty(String name) {
        return null;
    }

    /**
     * Returns null rather than an empty map, unlike getPropertyNames, which returns an empty
     * array; callers iterating this result or getPropertyList need a null check.
     */
    public Map<String, TestProperty> getProperties() {
        return null;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
    }

    public boolean hasProperty(String name) {
        return false;
    }

    /**
     * Returns null, so nothing can resolve a model item from this request itself.
     */
    @Override
    public ModelItem getModelItem() {
        return null;
    }

    public int getPropertyCount() {
        return 0;
    }

    public List<TestProperty> getPropertyList() {
        return null;
    }

    public TestProperty getPropertyAt(int index) {
        return null;
    }

    public String getPropertiesLabel() {
        return null;
    }

    @Override
    public Interface getInterface() {
        return null;
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return null;
    }

    /**
     * The map also comes from the step; its contents and ordering are whatever the step returns.
     */
    public Map<String, TestAssertion> getAssertions() {
        return testStep.getAssertions();
    }

    public TestAssertion moveAssertion(int ix, int offset) {
        return null;
    }

    /**
     * The only method that uses assertionsSupport: all four arguments are passed unchanged and its
     * result is returned as is.
     */
    @Override
    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean selected, boolean createCopy,
            String name) {
        return assertionsSupport.importAssertion(source, selected, createCopy, name);
    }

    /**
     * Reports false, and setDiscardResponse ignores its argument, so the discard flag cannot be
     * turned on through this object.
     */
    public boolean isDiscardResponse() {
        return false;
    }

    public void setDiscardResponse(boolean selected) {
    }

    @Override
    public String getRequestContent() {
        return null;
    }

    public String getEncoding() {
        return null;
    }

    @Override
    public String getTimeout() {
        return null;
    }

    public void setEncoding(String string) {
    }

    @Override
    public void addSubmitListener(SubmitListener listener) {
    }

    @Override
    public void removeSubmitListener(SubmitListener listener) {
    }

    @Override
    public void setMethod(RestRequestInterface.HttpMethod method) {
    }

    public boolean hasRequestBody() {
        return false;
    }

    public RestParamsPropertyHolder getParams() {
        return null;
    }

    public boolean isPostQueryString() {
        return false;
    }

    public void setPostQueryString(boolean b) {
    }

    public String getResponseContentAsXml() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public String getMultiValueDelimiter() {
        return null;
    }

    /**
     * Sends nothing and returns null instead of a Submit, without throwing either declared
     * exception.
     */
    @Override
    public Submit submit(SubmitContext submitContext, boolean async) throws Request.SubmitException, MissedEndpointException {
        return null;
    }

    @Override
    public int getAttachmentCount() {
        return 0;
    }

    public Attachment getAttachmentAt(int index) {
        return null;
    }

    public Attachment[] getAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    public MessagePart.AttachmentPart[] getDefinedAttachmentParts() {
        return new MessagePart.AttachmentPart[0];
    }

    public MessagePart.AttachmentPart getAttachmentPart(String partName) {
        return null;
    }

    public void addAttachmentsChangeListener(PropertyChangeListener listener) {
    }

    public void removeAttachmentsChangeListener(PropertyChangeListener listener) {
    }

    public boolean isMultipartEnabled() {
        return false;
    }

    public MessagePart[] getRequestParts() {
        return new MessagePart[0];
    }

    public MessagePart[] getResponseParts() {
        return new MessagePart[0];
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    public String getDomain() {
        return null;
    }

    @Override
    public String getAuthType() {
        return null;
    }

    public void setUsername(String username) {
    }

    public void setPassword(String password) {
    }

    public void setDomain(String domain) {
    }

    public WssCrypto getSslKeystore() {
        return null;
    }

    public void setSslKeystore(WssCrypto sslKeystore) {
    }

    public String getBindAddress() {
        return null;
    }

    public void setBindAddress(String bindadress) {
    }

    /**
     * Reports a max size of 0, and setMaxSize ignores its argument, so the value never changes.
     */
    public long getMaxSize() {
        return 0;
    }

    public void setMaxSize(long maxSize) {
    }

    public String getDumpFile() {
        return null;
    }

    public void setDumpFile(String df) {
    }

    public boolean isRemoveEmptyContent() {
        return false;
    }

    public void setRemoveEmptyContent(boolean b) {
    }

    public boolean isStripWhitespaces() {
        return false;
    }

    public void setStripWhitespaces(boolean b) {
    }

    public boolean isFollowRedirects() {
        return false;
    }

    public void setFollowRedirects(boolean followRedirects) {
    }

    public boolean getUseGetMethodOn302Redirect() {
        return false;
    }

    public void setUseGetMethodOn302Redirect(boolean useGetMethodOn302Radirect) {
    }

    public void beforeSave() {
    }

    public void afterLoad() {
    }

    /**
     * Stores the response for later getResponse calls; it is kept until release or the next call
     * to this overload.
     */
    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    @Override
    public HttpResponse getResponse() {
        return response;
    }

    /**
     * This overload ignores both arguments, so a response given together with a context is not
     * stored and getResponse keeps returning the previous value.
     */
    public void setResponse(HttpResponse response, SubmitContext submitContext) {
    }

    /**
     * Reports no endpoint, consistent with getEndpoint returning null and setEndpoint ignoring its
     * argument.
     */
    public boolean hasEndpoint() {
        return false;
    }

    public IAfterRequestInjection getAfterRequestInjection() {
        return null;
    }

    public void setPropertyExpansionsDisabled(boolean disabled) {
    }

    public void addExternalDependencies(List list) {
    }

    public void resolve(ResolveContext context) {
    }

    public void setIconAnimator(AbstractHttpRequest.RequestIconAnimator requestIconAnimator) {
    }

    public boolean dependsOn(ModelItem testStep) {
        return false;
    }

    @Override
    public void setEndpoint(String endpoint) {
    }

    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public Operation getOperation() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public RestRequestInterface.HttpMethod getMethod() {
        return null;
    }

    /**
     * Property expansion is reported as enabled, and setPropertyExpansionsDisabled ignores its
     * argument, so this never changes.
     */
    public boolean isPropertyExpansionsDisabled() {
        return false;
    }

    public void setMultipartEnabled(boolean multipart) {

    }

    public boolean isEntitizeProperties() {
        return false;
    }

    public void setEntitizeProperties(boolean entitize) {
    }

    /**
     * Clears only the response; the step and the assertions support stay referenced.
     */
    public void release() {
        response = null;
    }

    public SubmitListener[] getSubmitListeners() {
        return new SubmitListener[0];
    }

    public void copyAttachmentsTo(WsdlRequest wsdlRequest) {
    }

    public Attachment importAttachment(Attachment sourceAttachment) {
        return null;
    }

    /**
     * Reports the request as writable, although setRequestContent discards the text and
     * getRequestContent returns null.
     */
    public boolean isReadOnly() {
        return false;
    }

    public void setRequestContent(String request) {
    }

    public boolean isPrettyPrint() {
        return false;
    }

    public void setPrettyPrint(boolean prettyPrint) {
    }

    public StringToStringsMap getRequestHeaders() {
        return null;
    }

    public void setRequestHeaders(StringToStringsMap headers) {
    }

    public AbstractHttpRequest.RequestIconAnimator<?> getIconAnimator() {
        return null;
    }

    @Override
    public ImageIcon getIcon() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Settings getSettings() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers walking the model from here need a null
     * check.
     */
    @Override
    public List<? extends ModelItem> getChildren() {
        return null;
    }

    @Override
    public ModelItem getParent() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    }

}
