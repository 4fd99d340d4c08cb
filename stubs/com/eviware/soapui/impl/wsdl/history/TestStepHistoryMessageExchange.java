package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The stored run of one test step of the run history, read as a message exchange.
 */
public class TestStepHistoryMessageExchange implements MessageExchange {
    private final TestStepRunHistoryEntry stepRun;
    private final StringToStringMap properties = new StringToStringMap();
    private TestStep testStep;

    public TestStepHistoryMessageExchange(TestStepRunHistoryEntry stepRun) {
        this.stepRun = stepRun;
    }

    public TestStepRunHistoryEntry getStepRun() {
        return stepRun;
    }

    public void setModelItem(TestStep testStep) {
        this.testStep = testStep;
    }

    public TestStep getTestStep() {
        return testStep;
    }

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }

    public String getStatus() {
        return stepRun.getStatus();
    }

    @Override
    public Operation getOperation() {
        return null;
    }

    @Override
    public String getEndpoint() {
        return null;
    }

    private static String text(byte[] content) {
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    @Override
    public String getRequestContent() {
        return text(stepRun.getRequestContent());
    }

    @Override
    public String getResponseContent() {
        return text(stepRun.getResponseContent());
    }

    @Override
    public String getRequestContentAsXml() {
        return getRequestContent();
    }

    @Override
    public String getResponseContentAsXml() {
        return getResponseContent();
    }

    @Override
    public StringToStringsMap getRequestHeaders() {
        StringToStringsMap headers = stepRun.getRequestHeaders();
        return headers == null ? new StringToStringsMap() : headers;
    }

    @Override
    public StringToStringsMap getResponseHeaders() {
        StringToStringsMap headers = stepRun.getResponseHeaders();
        return headers == null ? new StringToStringsMap() : headers;
    }

    @Override
    public Attachment[] getRequestAttachments() {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachments() {
        return new Attachment[0];
    }

    @Override
    public String[] getMessages() {
        List<String> messages = stepRun.getMessages();
        return messages == null ? new String[0] : messages.toArray(new String[0]);
    }

    @Override
    public boolean isDiscarded() {
        return false;
    }

    @Override
    public boolean hasRawData() {
        return false;
    }

    @Override
    public byte[] getRawRequestData() {
        return stepRun.getRequestContent();
    }

    @Override
    public byte[] getRawResponseData() {
        return stepRun.getResponseContent();
    }

    @Override
    public Attachment[] getRequestAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public boolean hasRequest(boolean ignoreEmpty) {
        String content = getRequestContent();
        return content != null && (!ignoreEmpty || !content.trim().isEmpty());
    }

    @Override
    public boolean hasResponse() {
        return stepRun.getResponseContent() != null;
    }

    @Override
    public Response getResponse() {
        return null;
    }

    @Override
    public String getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public StringToStringMap getProperties() {
        return properties;
    }

    @Override
    public long getTimeTaken() {
        return stepRun.getDuration();
    }

    @Override
    public long getTimestamp() {
        return stepRun.getTimeStamp();
    }
}
