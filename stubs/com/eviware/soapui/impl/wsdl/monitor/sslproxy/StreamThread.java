package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Copies one direction of a proxied connection and hands a copy of every byte to the filter;
 * starts itself.
 */
public class StreamThread implements Runnable {
    private static final int BUFFER_SIZE = 65536;
    private final ConnectionInformation connectionInformation;
    private final InputStream in;
    private final OutputStream out;
    private final ProxyDataFilter filter;
    private final Thread thread;

    public StreamThread(String name, ConnectionInformation connectionInformation, InputStream in, OutputStream out,
                        ProxyDataFilter filter) {
        this.connectionInformation = connectionInformation;
        this.in = in;
        this.out = out;
        this.filter = filter;
        thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[BUFFER_SIZE];
        filter.connectionOpened(connectionInformation);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                OutputStream copy = filter.getDataOutputStream(connectionInformation);
                if (copy != null) {
                    copy.write(buffer, 0, read);
                }
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed the connection
        } finally {
            try {
                filter.connectionClosed(connectionInformation);
            } catch (IOException e) {
                // already closed
            }
            try {
                out.close();
            } catch (IOException e) {
                // already closed
            }
            try {
                in.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
