package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the debugger of one
 * Groovy script step. It keeps the breakpoints and listeners it is given; a debug session can't
 * be started here ({@link #start} answers false).
 */
public class ScriptDebugger extends AbstractScriptDebugger {
    private final List<DebugListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> breakpointLines = new TreeSet<>();

    public void addDebugListener(DebugListener listener) {
        listeners.add(listener);
    }

    public void removeDebugListener(DebugListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addBreakpoint(int line) {
        breakpointLines.add(line);
    }

    public synchronized void removeBreakpoint(int line) {
        breakpointLines.remove(line);
    }

    public synchronized Set<Integer> getBreakpointLines() {
        return new TreeSet<>(breakpointLines);
    }

    /** Host work: no debug session can be started here. */
    public boolean start(String scriptUrl) {
        return false;
    }

    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "Script debugger");
    }

    public void scriptEnded(WsdlTestStepResult stepResult) {
        setDebugStarted(false);
        listeners.forEach(l -> l.debugStopped(stepResult));
    }

    public void stepOver() {
    }

    public void stepInto() {
    }

    public void resume() {
    }

    public void stop() {
        setDebugStarted(false);
    }

    /** Whether the step's panel may close; it always may when no session runs. */
    public boolean onPanelClose(boolean tabbedDesktop) {
        return !isDebugStarted();
    }
}
