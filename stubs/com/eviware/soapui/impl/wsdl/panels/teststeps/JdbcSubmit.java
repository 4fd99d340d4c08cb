package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One submission of a JDBC request. The host's JDBC runner is not here: the submit tells its
 * listeners and ends with an error saying so.
 */
public class JdbcSubmit implements Submit {
    private final JdbcRequest request;
    private final SubmitContext context;
    private final boolean async;
    private Status status = Status.INITIALIZED;
    private Exception error;
    private JdbcResponse response;

    public JdbcSubmit(JdbcRequest request, SubmitContext context, boolean async) {
        this.request = request;
        this.context = context;
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    /** Runs the submit: listeners are asked first and told after. */
    public void run() {
        for (SubmitListener listener : request.getSubmitListeners()) {
            if (!listener.beforeSubmit(this, context)) {
                status = Status.CANCELED;
                return;
            }
        }
        status = Status.RUNNING;
        error = new Exception("The JDBC runner of the host platform is not available");
        status = Status.ERROR;
        for (SubmitListener listener : request.getSubmitListeners()) {
            listener.afterSubmit(this, context);
        }
    }

    protected void setResponse(JdbcResponse response) {
        this.response = response;
        request.setResponse(response);
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void cancel() {
        if (status == Status.RUNNING || status == Status.INITIALIZED) {
            status = Status.CANCELED;
        }
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public SubmitContext getSubmitContext() {
        return context;
    }

    @Override
    public JdbcResponse getResponse() {
        return response;
    }

    @Override
    public Exception getError() {
        return error;
    }

    @Override
    public Status waitUntilFinished() {
        return status;
    }
}
