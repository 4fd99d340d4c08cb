package com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Timings of one HTTP exchange, as the host's transport records them.
 */
public class SoapUIMetrics {
    private long timestamp;
    private long totalTime;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
