package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.sun.jdi.StackFrame;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractStackInfoPanel extends JPanel {
    private StackInfoListener stackInfoListener;

    protected AbstractStackInfoPanel() {
        super(new BorderLayout());
    }

    public abstract void updateStackInfo(List<StackFrame> stack);

    public abstract void updateStackInfo(WsdlTestStepResult stepResult);

    public void setStackInfoListener(StackInfoListener stackInfoListener) {
        this.stackInfoListener = stackInfoListener;
    }

    protected void fireStackInfoChanged(int stackSize) {
        if (stackInfoListener != null) {
            stackInfoListener.stackInfoChanged(stackSize);
        }
    }

    public interface StackInfoListener {
        void stackInfoChanged(int stackSize);
    }
}
