/*
 * Accumulates byte counts in one int total; increaseCountBy and getTotalSize both synchronize on
 * the instance, so additions from several threads are not lost.
 */
package com.eviware.soapui.impl.wsdl.history;

public class TestRunSizeCounter {

    private int totalSize;

    public synchronized void increaseCountBy(int bytes) {
        totalSize += bytes;
    }

    public synchronized int getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "TestRunSizeCounter{" +
                "totalSize=" + totalSize +
                '}';
    }
}
