/*
 * Carries out the attachment operations on the test step's HTTP request; removal and lookup both
 * act on the first attachment only.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.editor.inspectors.attachments.ContentTypeHandler;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

public class AttachmentControllerImpl implements AttachmentController {

    private RestMultiConfigurationTestStep testStep;

    public AttachmentControllerImpl(RestMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    public void addFile(File file) throws IOException {
        // After attaching, the step's message type is set to the content type derived from the
        // file name, so the step's type follows the chosen file.
        testStep.getHttpRequest().attachFile(file, false);
        testStep.setMessageType(ContentTypeHandler.getContentTypeFromFilename(file.getName()));
    }

    @Override
    public void removeFile() {
        testStep.getHttpRequest().removeAttachment(testStep.getHttpRequest().getAttachments()[0]);
    }

    @Nullable
    @Override
    public RequestFileAttachment getFileAttachment() {
        final Attachment[] attachments = testStep.getHttpRequest().getAttachments();
        // Returns null when the first attachment is another Attachment kind, so callers need to
        // check the result.
        if (attachments[0] instanceof RequestFileAttachment) {
            return (RequestFileAttachment) attachments[0];
        } else {
            return null;
        }
    }

    @Override
    public boolean isRequestContainsAttachments() {
        // True once the request holds at least one attachment of any kind.
        if (testStep.getHttpRequest().getAttachments().length > 0) {
            return true;
        } else {
            return false;
        }
    }
}
