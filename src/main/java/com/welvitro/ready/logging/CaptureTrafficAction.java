/*
 * Adds a workspace-level action that opens the traffic capture dialog, but only after a chain of
 * guards passes. The host must be Windows, writing to Program Files must be possible (shown to the
 * user with the admin-rights warning), and the native pcap library must load. Each failing guard
 * shows a message and returns without opening anything. The dialog itself is built on the JavaFX
 * application thread.
 */
package com.welvitro.ready.logging;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.RuntimeEnvironment;

import javafx.application.Platform;

import org.pcap4j.core.Pcaps;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main logging action, implements a dialog to configure the logging options
 */

@ActionConfiguration(targetType = Workspace.class)
public class CaptureTrafficAction extends AbstractSoapUIAction<Workspace> {

    /**
     * Identifier under which the action is registered with the base class.
     */
    public static final String SOAP_UI_ACTION_ID = "LogTrafficAction";
    private static final MessageSupport messages = MessageSupport.getMessages(CaptureTrafficAction.class);
    private static final Logger logger =
            LoggerFactory.getLogger(CaptureTrafficAction.class);

    public CaptureTrafficAction() {
        super(SOAP_UI_ACTION_ID, messages.get("CaptureTrafficAction.Name"),
                messages.get("CaptureTrafficAction.Description"));
    }

    @Override
    public void perform(Workspace target, Object param) {
        // A null target ends the action silently, with no message.
        if (target == null) {
            return;
        }

        if (!UISupport.isWindows()) {
            UISupport.showInfoMessage(messages.get("CaptureTrafficAction.OnlyWindows.Warning"));
            return;
        }

        if (!RuntimeEnvironment.canWriteToProgramFiles()) {
            UISupport.showInfoMessage(messages.get("CaptureTrafficAction.AdminRights.Warning"));
            return;
        }

        try {
            // The device list is discarded; the call only probes that the native capture library
            // loads and can enumerate interfaces.
            Pcaps.findAllDevs();
        } catch (Throwable e) {
            UISupport.showErrorMessage(messages.get("CaptureTrafficAction.CannotLoadLibrary"));
            logger.error(messages.get("CaptureTrafficAction.CannotLoadLibrary"), e);
            return;
        }

        // The dialog is created and shown on the JavaFX thread, which JavaFX requires for UI
        // objects.
        Platform.runLater(() -> {
            TrafficCaptureDialog d = new TrafficCaptureDialog();
            d.show();
        });
    }
}
