/*
 * Swing action that lets the user pick one file and attach it to a test step through the
 * attachment controller, then reports the attached file's name to the panel listener. The
 * controller is checked first, so a step that already has an attachment gets only a log warning
 * and no dialog. A cancelled dialog is only logged, and a chosen file that does not exist produces
 * an error dialog. An IOException raised along the way is shown to the user instead of being
 * propagated.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.x.impl.swing.SwingFileDialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UploadFileAction extends AbstractAction {
    private static final String FILE_NOT_EXIST_ERROR = "The selected file [%s] does not exist";
    private static final String CANCELLED_OPERATION_INFO = "The Open command was cancelled by the user.";
    public static final String REQUEST_CONTAINS_ATTACHMENT_WARN = "The test step already contains an attachment.";
    private static final String ACTION_DESCRIPTION = "Uploads a file";
    private static final String UPLOAD_SVG = "/upload.svg";
    private static final Logger logger = LogManager.getLogger(UploadFileAction.class);

    private AttachmentController attachmentController;
    private FilePanelUpdateListener panelUpdater;

    /**
     * Stores the default, hovered and disabled variants of the same SVG under separate keys, plus
     * a tooltip description, so one action instance carries every icon state a button needs.
     */
    public UploadFileAction(AttachmentController attachmentController, FilePanelUpdateListener panelUpdater) {
        this.attachmentController = attachmentController;
        this.panelUpdater = panelUpdater;
        putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage(UPLOAD_SVG, SVGIconState.DEFAULT));
        putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage(UPLOAD_SVG, SVGIconState.HOVERED));
        putValue("disabledIcon", SVGCollectionManager.getOrCreateImage(UPLOAD_SVG, SVGIconState.DISABLED));
        putValue(SHORT_DESCRIPTION, ACTION_DESCRIPTION);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // This guard keeps the action from adding a second attachment; the user is not shown a
            // message, only the log gets the warning.
            if (attachmentController.isRequestContainsAttachments()) {
                logger.warn(REQUEST_CONTAINS_ATTACHMENT_WARN);
                return;
            }
            File file = UISupport.getFileDialogs()
                    .openFile(this, null, null, SwingFileDialogs.getDefaultDirectory(), null);
            // A null file means the dialog was cancelled; that case is logged rather than treated
            // as an error.
            if (file != null) {
                if (file.exists()) {
                    attachmentController.addFile(file);
                    // The name is read back from the controller's attachment after addFile, not
                    // from the selected File object.
                    panelUpdater.fileUploaded(attachmentController.getFileAttachment().getName());
                } else {
                    UISupport.showErrorMessage(String.format(
                            FILE_NOT_EXIST_ERROR, file.getName()));
                }
            } else {
                logger.info(CANCELLED_OPERATION_INFO);
            }
        } catch (IOException ex) {
            // An IOException from any step above ends the action with an error dialog; nothing has
            // been reported to the panel listener in that case.
            UISupport.showErrorMessage(ex);
        }
    }
}
