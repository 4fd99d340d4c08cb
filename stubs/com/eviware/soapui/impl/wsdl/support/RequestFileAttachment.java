package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.support.AbstractHttpRequest;

import java.io.File;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RequestFileAttachment extends FileAttachment {
    public RequestFileAttachment(AbstractHttpRequest<?> request, File file) {
        super(request, file);
    }
}
