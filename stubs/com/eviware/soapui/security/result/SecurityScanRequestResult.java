package com.eviware.soapui.security.result;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.security.SecurityScan;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityScanRequestResult implements SecurityResult {
    public static final String TYPE = "SecurityScanRequestResult";

    private final SecurityScan securityScan;
    private final List<SecurityScanResultMessage> messages = new ArrayList<>();
    private ResultStatus status = ResultStatus.UNKNOWN;
    private MessageExchange messageExchange;
    private long timeTaken;
    private long timeStamp;
    private String changedParamsString;

    public SecurityScanRequestResult(SecurityScan securityScan) {
        this.securityScan = securityScan;
        this.timeStamp = System.currentTimeMillis();
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public SecurityScanResultMessage[] getMessages() {
        return messages.toArray(new SecurityScanResultMessage[0]);
    }

    public void addMessage(SecurityScanResultMessage message) {
        messages.add(message);
    }

    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    public void setMessageExchange(MessageExchange messageExchange) {
        this.messageExchange = messageExchange;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getChangedParamsString() {
        return changedParamsString;
    }

    public void setChangedParamsString(String changedParamsString) {
        this.changedParamsString = changedParamsString;
    }

    public String getSecurityScanName() {
        return securityScan == null ? null : securityScan.getName();
    }

    @Override
    public String getResultType() {
        return TYPE;
    }

    @Override
    public ResultStatus getExecutionProgressStatus() {
        return status;
    }

    @Override
    public ResultStatus getLogIconStatus() {
        return status;
    }
}
