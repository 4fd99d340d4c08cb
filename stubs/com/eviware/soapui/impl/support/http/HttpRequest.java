package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A plain HTTP request (not tied to a REST resource).
 */
public abstract class HttpRequest extends AbstractHttpRequest<ModelItemConfig> implements HttpRequestInterface<ModelItemConfig> {
    protected HttpRequest(ModelItemConfig config, ModelItem parent, boolean forLoadTest) {
        super(config, parent, "/http_request.gif", forLoadTest);
    }
}
