/*
 * Waits for one inbound HTTP request on a JDK HttpServer bound to the configured port and path,
 * and answers it with 200 and no body. Path, port and timeout are held in fields that updateConfig
 * mirrors into the step's XML config whenever a setter runs, and they are also exposed as step
 * properties. Each run starts its own server and blocks on a one-shot latch that either the
 * handler or cancel releases. It then tells the outcomes apart by whether a method was recorded
 * and whether the wait ended before the timeout.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The webhook test step: when run, listens on its port for a request to its path until its
 * timeout (in milliseconds), answers it with 200 and keeps its method and body (the Request
 * property). The step passes when a request arrives in time.
 */
public class WebhookTestStep extends WsdlTestStepWithProperties {
    /**
     * Names of the step properties; the matching config keys are the lower-case path, port and
     * timeout.
     */
    public static final String PATH_PROPERTY = "Path";
    public static final String PORT_PROPERTY = "Port";
    public static final String TIMEOUT_PROPERTY = "Timeout";
    public static final String REQUEST_PROPERTY = "Request";
    /**
     * Used when the config is missing or lacks a key: port 9090 and a timeout of 60000 ms, which
     * is one minute.
     */
    static final int DEFAULT_PORT = 9090;
    static final int DEFAULT_TIMEOUT = 60000;

    private String path;
    private int port;
    private int timeout;
    /**
     * Set on the server's handler thread and read by run after the latch is released; both are
     * cleared at the start of each run.
     */
    private String receivedMethod;
    private String receivedRequest;
    /**
     * Latch of the run in progress, so that cancel can release it; null outside a run.
     */
    private volatile CountDownLatch waiting;

    public WebhookTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        // A step with no config, or with an empty one, gets the defaults.
        XmlObjectConfigurationReader reader = config != null && config.getConfig() != null
                ? new XmlObjectConfigurationReader(config.getConfig()) : null;
        path = reader == null ? "" : reader.readString("path", "");
        port = reader == null ? DEFAULT_PORT : reader.readInt("port", DEFAULT_PORT);
        timeout = reader == null ? DEFAULT_TIMEOUT : reader.readInt("timeout", DEFAULT_TIMEOUT);
        // Property handlers go through the fields and setters, so editing a property also rewrites
        // the config.
        addProperty(new DefaultTestStepProperty(PATH_PROPERTY, false, new DefaultTestStepProperty.PropertyHandler() {
            public String getValue(DefaultTestStepProperty property) {
                return path;
            }

            public void setValue(DefaultTestStepProperty property, String value) {
                setPath(value);
            }
        }, this));
        addProperty(new DefaultTestStepProperty(PORT_PROPERTY, false, new DefaultTestStepProperty.PropertyHandler() {
            public String getValue(DefaultTestStepProperty property) {
                return String.valueOf(port);
            }

            public void setValue(DefaultTestStepProperty property, String value) {
                // Surrounding spaces are trimmed first; a non-numeric value makes Integer.parseInt
                // throw NumberFormatException.
                setPort(Integer.parseInt(value.trim()));
            }
        }, this));
        addProperty(new DefaultTestStepProperty(TIMEOUT_PROPERTY, false, new DefaultTestStepProperty.PropertyHandler() {
            public String getValue(DefaultTestStepProperty property) {
                return String.valueOf(timeout);
            }

            public void setValue(DefaultTestStepProperty property, String value) {
                setTimeout(Integer.parseInt(value.trim()));
            }
        }, this));
        // Request is read-only: the setter ignores any value, and the value stays null until a run
        // receives a request.
        addProperty(new DefaultTestStepProperty(REQUEST_PROPERTY, true, new DefaultTestStepProperty.PropertyHandler() {
            public String getValue(DefaultTestStepProperty property) {
                return receivedRequest;
            }

            public void setValue(DefaultTestStepProperty property, String value) {
            }
        }, this));
    }

    public String getPath() {
        return path;
    }

    /**
     * Only a path change fires a change event ("path"); the port and timeout setters just rewrite
     * the config.
     */
    public void setPath(String path) {
        String old = this.path;
        this.path = path;
        updateConfig();
        notifyPropertyChanged("path", old, path);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
        updateConfig();
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
        updateConfig();
    }

    /** The method of the request the last run received, or null. */
    public String getReceivedMethod() {
        return receivedMethod;
    }

    /** The body of the request the last run received, or null. */
    public String getReceivedRequest() {
        return receivedRequest;
    }

    /**
     * Writes all three settings each time, so the config always holds the current values. Nothing
     * is written when the step has no config.
     */
    private void updateConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add("path", path);
        builder.add("port", port);
        builder.add("timeout", timeout);
        if (getConfig() != null) {
            ((TestStepConfig) getConfig()).setConfig(builder.finish());
        }
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        // An empty path listens at the root "/"; otherwise property expansions are resolved with
        // the run context. A path without a leading slash gets one, so "hooks/in" becomes
        // "/hooks/in".
        String contextPath = StringUtils.hasContent(path)
                ? testRunContext == null ? path : testRunContext.expand(path) : "/";
        if (!contextPath.startsWith("/")) {
            contextPath = "/" + contextPath;
        }
        CountDownLatch latch = new CountDownLatch(1);
        waiting = latch;
        // Cleared before the server starts so that a request from an earlier run is never reported
        // as this run's.
        receivedMethod = null;
        receivedRequest = null;
        HttpServer server = null;
        try {
            // A backlog of 0 leaves the queue length to the system default. A port already in use
            // raises the IOException handled below.
            server = HttpServer.create(new InetSocketAddress(port), 0);
            // HttpServer matches contexts by path prefix, so a context at "/hook" also takes
            // "/hook/x".
            server.createContext(contextPath, exchange -> receive(exchange, latch));
            server.start();
            // await returns true when the latch is released, by a request or by cancel, and false
            // when the timeout runs out.
            boolean ended = latch.await(timeout, TimeUnit.MILLISECONDS);
            // A recorded method counts as success. A released latch with no method recorded means
            // the wait was cancelled.
            if (receivedMethod != null) {
                result.addMessage("Received " + receivedMethod + " " + contextPath + ": " + receivedRequest);
                result.setSize(receivedRequest.length());
                result.setStatus(TestStepResult.TestStepStatus.OK);
            } else if (ended) {
                result.addMessage("Cancelled while waiting for a webhook request");
                result.setStatus(TestStepResult.TestStepStatus.CANCELED);
            } else {
                result.addMessage("No webhook request was received on port " + port + " at " + contextPath
                        + " within " + timeout + " ms");
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
            }
        } catch (IOException e) {
            result.setError(e);
            result.addMessage("Cannot listen on port " + port + ": " + e.getMessage());
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the runner can still see it.
            Thread.currentThread().interrupt();
            result.setStatus(TestStepResult.TestStepStatus.CANCELED);
        } finally {
            // The server is stopped with no grace delay whether the wait succeeded, timed out or
            // failed, which frees the port for the next run.
            waiting = null;
            if (server != null) {
                server.stop(0);
            }
        }
        result.stopTimer();
        return result;
    }

    /**
     * Runs on the server's thread. Only the first request is recorded; once the latch is down,
     * later requests still get 200 but are dropped. The body is always decoded as UTF-8.
     */
    private void receive(HttpExchange exchange, CountDownLatch latch) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (latch.getCount() > 0) {
                receivedRequest = body;
                receivedMethod = exchange.getRequestMethod();
            }
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
        } finally {
            exchange.close();
            // Counting down in finally releases run even when reading or answering fails.
            latch.countDown();
        }
    }

    @Override
    public boolean cancel() {
        // Copied to a local first, so a run that ends and nulls the field in between cannot cause
        // a null dereference.
        CountDownLatch latch = waiting;
        if (latch != null) {
            latch.countDown();
        }
        // Always reports success, whether or not a run was waiting.
        return true;
    }
}
