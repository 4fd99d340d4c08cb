package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcResponse;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Request;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Body of a gRPC step: the tree's message editor with a metadata table, above the answer of the
 * last call.
 */
public class GrpcPanel extends JPanel implements Releasable {
    private final GrpcStep testStep;
    private final PublishMessagePanel requestPanel;
    private final JTextArea responseArea = new JTextArea();
    private final PropertyChangeListener responseListener = event -> SwingUtilities.invokeLater(this::showResponse);

    public GrpcPanel(GrpcStep testStep) {
        super(new BorderLayout());
        this.testStep = testStep;
        requestPanel = new PublishMessagePanel(testStep);
        responseArea.setEditable(false);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, requestPanel, new JScrollPane(responseArea));
        split.setResizeWeight(0.6);
        add(split, BorderLayout.CENTER);
        testStep.getTestRequest().addPropertyChangeListener(Request.RESPONSE_PROPERTY, responseListener);
        showResponse();
    }

    private void showResponse() {
        GrpcResponse response = testStep.getTestRequest().getResponse();
        responseArea.setText(response == null ? "" : response.getContentAsString());
    }

    public GrpcStep getTestStep() {
        return testStep;
    }

    @Override
    public void release() {
        testStep.getTestRequest().removePropertyChangeListener(Request.RESPONSE_PROPERTY, responseListener);
        requestPanel.release();
    }
}
