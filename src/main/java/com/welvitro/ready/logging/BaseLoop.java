/*
 * Runs a packet capture on its own thread, with subclasses supplying the capture loop through
 * capture(), which run() calls. The constructor keeps the chosen interface and an optional host
 * filter. initializeHandle() opens that interface and installs a BPF filter built from the host
 * filter. The protected handle, pool and filter fields are shared with subclasses. interrupt()
 * breaks the loop, shuts down the pool and closes the handle before the thread's own interrupt.
 */
package com.welvitro.ready.logging;

import com.eviware.soapui.support.MessageSupport;

import java.util.concurrent.ExecutorService;

import org.pcap4j.core.BpfProgram;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseLoop extends Thread {

    private static final Logger logger =
            LoggerFactory.getLogger(BaseLoop.class);
    private static final MessageSupport messages = MessageSupport.getMessages(BaseLoop.class);
    private static final int NUMBER_OF_BYTES_CAPTURED_FOR_EACH_PACKET = 65536;
    public static final String ALL_FILTER = "All";

    protected PcapNetworkInterface networkInterface;
    protected PcapHandle handle;
    protected ExecutorService pool;
    protected String filter;

    public BaseLoop(PcapNetworkInterface networkInterface, String filter) {
        this.networkInterface = networkInterface;
        if (!filter.equals(ALL_FILTER)) {
            this.filter = filter;
        }
    }

    /**
     * Starts the capture on a given network interface
     *
     * @throws PcapNativeException for native errors
     */
    abstract void capture() throws PcapNativeException;

    /**
     * Stops the capture
     */
    private void stopHandle() {
        try {
            // The loop is broken before the handle is closed so a running capture returns first; a
            // NotOpenException is only logged, and the pool and close steps still run.
            handle.breakLoop();
        } catch (NotOpenException e) {
            logger.error(messages.get("BaseLoop.Exception"), e);
        }
        // The pool is optional here and is only assigned by subclasses.
        if (pool != null) {
            pool.shutdown();
        }
        handle.close();
    }

    /**
     * Initializes the native network interface card driver
     *
     * @throws PcapNativeException for native errors
     */
    protected void initializeHandle() throws PcapNativeException {
        // Captures up to 65536 bytes of each packet, in promiscuous mode so traffic not addressed
        // to this host is seen too, with a 10 ms read timeout.
        handle = networkInterface.openLive(NUMBER_OF_BYTES_CAPTURED_FOR_EACH_PACKET,
                PcapNetworkInterface.PromiscuousMode.PROMISCUOUS, 10);
        try {
            String bpfExpression;
            if (filter != null) {
                bpfExpression = "host " + filter;
            } else {
                bpfExpression = "tcp";
            }
            handle.setFilter(bpfExpression, BpfProgram.BpfCompileMode.OPTIMIZE);
        } catch (NotOpenException e) {
            logger.error(messages.get("BaseLoop.Exception"), e);
        }
    }

    /**
     * Starts the capture thread
     */
    @Override
    public void run() {
        try {
            // Native errors are logged rather than rethrown, so the thread simply ends.
            capture();
        } catch (PcapNativeException e) {
            logger.error(messages.get("BaseLoop.Exception"), e);
        }
    }

    /**
     * Disposes all resources and closes the handles when the action is stopped
     */
    @Override
    public void interrupt() {
        // Native resources are released before the standard interrupt flag is set.
        stopHandle();
        super.interrupt();
    }
}
