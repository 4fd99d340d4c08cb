package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Request extends ApiConnection {
    String REQUEST_PROPERTY = Request.class.getName() + "@request";
    String RESPONSE_PROPERTY = Request.class.getName() + "@response";
    String ENCODING_PROPERTY = Request.class.getName() + "@encoding";
    String ENDPOINT_PROPERTY = Request.class.getName() + "@endpoint";

    class SubmitException extends Exception {
        public SubmitException(String msg) {
            super(msg);
        }

        public SubmitException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    String getRequestContent();

    void setEndpoint(String string);

    String getEndpoint();

    String getEncoding();

    void setEncoding(String string);

    Operation getOperation();

    void addSubmitListener(SubmitListener listener);

    void removeSubmitListener(SubmitListener listener);

    Submit submit(SubmitContext submitContext, boolean async) throws SubmitException;

    Response getResponse();

    String getUsername();

    String getPassword();

    Attachment[] getAttachments();

    String getTimeout();

    default String getAuthType() {
        return null;
    }
}
