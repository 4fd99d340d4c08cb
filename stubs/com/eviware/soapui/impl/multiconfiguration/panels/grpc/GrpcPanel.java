package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.model.Releasable;

import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Body of a gRPC step: the tree's message editor with a metadata table.
 */
public class GrpcPanel extends JPanel implements Releasable {
    private final GrpcStep testStep;
    private final PublishMessagePanel requestPanel;

    public GrpcPanel(GrpcStep testStep) {
        super(new BorderLayout());
        this.testStep = testStep;
        requestPanel = new PublishMessagePanel(testStep);
        add(requestPanel, BorderLayout.CENTER);
    }

    public GrpcStep getTestStep() {
        return testStep;
    }

    @Override
    public void release() {
        requestPanel.release();
    }
}
