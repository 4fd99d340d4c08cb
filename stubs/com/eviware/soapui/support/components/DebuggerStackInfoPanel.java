package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.sun.jdi.StackFrame;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DebuggerStackInfoPanel extends AbstractStackInfoPanel {
    private final DefaultListModel<String> frames = new DefaultListModel<>();
    private final Component owner;

    public DebuggerStackInfoPanel(Component owner) {
        this.owner = owner;
        add(new JScrollPane(new JList<>(frames)), BorderLayout.CENTER);
    }

    public Component getOwnerComponent() {
        return owner;
    }

    @Override
    public void updateStackInfo(List<StackFrame> stack) {
        SwingUtilities.invokeLater(() -> {
            frames.clear();
            if (stack != null) {
                for (StackFrame frame : stack) {
                    frames.addElement(String.valueOf(frame.location()));
                }
            }
            fireStackInfoChanged(frames.size());
        });
    }

    @Override
    public void updateStackInfo(WsdlTestStepResult stepResult) {
        SwingUtilities.invokeLater(() -> {
            frames.clear();
            fireStackInfoChanged(0);
        });
    }
}
