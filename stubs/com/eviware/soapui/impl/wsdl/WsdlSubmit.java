/*
 * Runs one submit, either on the caller's thread or on a new thread. Any beforeSubmit listener
 * that returns false cancels it. The transport's response and any error are stored. The finally
 * block runs afterSubmit on every path, including a cancel. A null context is replaced by a new
 * WsdlSubmitContext.
 */
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One submit of a request through a transport: calls the submit listeners around the transport
 * and keeps the status, response and error (logged; a transport that keeps its failure in the
 * context under "JMS_ERROR" instead of throwing it fails the submit with it).
 */
public class WsdlSubmit<T extends ModelItem> implements Submit, Runnable {
    private static final Logger log = LoggerFactory.getLogger(WsdlSubmit.class);
    private static final String JMS_ERROR = "JMS_ERROR";
    private final T request;
    private final List<SubmitListener> listeners;
    private final RequestTransport transport;
    private SubmitContext submitContext;
    private volatile Status status = Status.INITIALIZED;
    private Response response;
    private Exception error;
    private Thread thread;

    public WsdlSubmit(T request, SubmitListener[] listeners, RequestTransport transport) {
        this.request = request;
        this.listeners = new ArrayList<>(listeners == null ? List.of() : Arrays.asList(listeners));
        this.transport = transport;
    }

    public void submitRequest(SubmitContext submitContext, boolean async) {
        this.submitContext = submitContext == null ? new WsdlSubmitContext(request) : submitContext;
        status = Status.RUNNING;
        if (async) {
            thread = new Thread(this, "Submit of " + request.getName());
            thread.start();
        } else {
            run();
        }
    }

    public void run() {
        try {
            for (SubmitListener listener : listeners) {
                if (!listener.beforeSubmit(this, submitContext)) {
                    status = Status.CANCELED;
                    return;
                }
            }
            if (transport != null && request instanceof Request) {
                submitContext.removeProperty(JMS_ERROR);
                response = transport.sendRequest(submitContext, (Request) request);
                if (submitContext.getProperty(JMS_ERROR) instanceof Exception transportError) {
                    throw transportError;
                }
                // A transport that does not keep its response on the request (JMS) has it kept here.
                if (response instanceof HttpResponse && request instanceof AbstractHttpRequestInterface<?> httpRequest
                        && httpRequest.getResponse() != response) {
                    httpRequest.setResponse((HttpResponse) response, submitContext);
                }
            }
            if (status != Status.CANCELED) {
                status = Status.FINISHED;
            }
        } catch (Exception e) {
            error = e;
            status = Status.ERROR;
            log.error("Exception in request [" + request.getName() + "]: " + e, e);
        } finally {
            for (SubmitListener listener : listeners) {
                listener.afterSubmit(this, submitContext);
            }
        }
    }

    public T getModelItem() {
        return request;
    }

    public Request getRequest() {
        return request instanceof Request ? (Request) request : null;
    }

    public void cancel() {
        if (status == Status.CANCELED) {
            return;
        }
        status = Status.CANCELED;
        if (transport != null) {
            transport.abortRequest(submitContext);
        }
    }

    public Status getStatus() {
        return status;
    }

    public SubmitContext getSubmitContext() {
        return submitContext;
    }

    public Response getResponse() {
        return response;
    }

    public Exception getError() {
        return error;
    }

    public Status waitUntilFinished() {
        // Only an async submit leaves a thread to join. A synchronous submit has already run to
        // its end before submitRequest returns.
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return status;
    }
}
