package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.sun.jdi.StackFrame;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface DebugListener {
    void debugStarted();

    void stoppedAtBreakpoint(List<StackFrame> currentStack);

    void stepMade(List<StackFrame> currentStack);

    void debugStopped(WsdlTestStepResult stepResult);
}
