/*
 * Operations a file panel uses on a request's attachments: attach, remove, read the attached file,
 * and test for any.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;

import java.io.File;
import java.io.IOException;

public interface AttachmentController {
    void addFile(File file) throws IOException;

    void removeFile();

    RequestFileAttachment getFileAttachment();

    boolean isRequestContainsAttachments();
}
