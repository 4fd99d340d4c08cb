package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.AttachmentConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;

import java.io.File;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A file attached to a request, kept in the request's config.
 */
public class RequestFileAttachment extends FileAttachment {
    public RequestFileAttachment(AbstractHttpRequest<?> request, File file) {
        super(request, file);
    }

    public RequestFileAttachment(AbstractHttpRequest<?> request, File file, byte[] data, AttachmentConfig config) {
        super(request, file, data, config);
    }

    public RequestFileAttachment(AbstractHttpRequest<?> request, AttachmentConfig config) {
        super(request, config);
    }
}
