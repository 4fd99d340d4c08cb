/*
 * Toolbar action that removes the request's attachment after the user confirms, then tells its
 * FilePanelUpdateListener so the panel can show the empty state.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveFileAction extends AbstractAction{

    private static final String ACTION_DESCRIPTION = "Removes the attached file";
    private static final String REMOVE_CONFIRMATION_DIALOG_QUESTION = "Remove the attachment?";
    private static final String REMOVE_CONFIRMATION_DIALOG_NAME = "Remove Attachment";
    private AttachmentController attachmentController;
    private FilePanelUpdateListener panelUpdater;

    public RemoveFileAction(AttachmentController attachmentController, FilePanelUpdateListener panelUpdater) {
        this.attachmentController = attachmentController;
        this.panelUpdater = panelUpdater;

        // Default, rollover and disabled variants of the same SVG, so the button changes look on
        // hover and when disabled.
        putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.DEFAULT));
        putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.HOVERED));
        putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.DISABLED));
        putValue(SHORT_DESCRIPTION, ACTION_DESCRIPTION);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Does nothing when no attachment exists; the event argument is never read, so a null
        // event is accepted.
        if (!attachmentController.isRequestContainsAttachments()) {
            return;
        }

        // Declining leaves the attachment and the panel unchanged; on confirm the file is removed
        // before the panel is told.
        if (UISupport.confirm(REMOVE_CONFIRMATION_DIALOG_QUESTION, REMOVE_CONFIRMATION_DIALOG_NAME)) {
            attachmentController.removeFile();
            panelUpdater.fileRemoved();
        }
    }
}
