/*
 * Adds script debugging to the Groovy script step editor panel. The constructor registers the
 * panel as a listener on the step's debugger and forwards breakpoint toggles from the editor to
 * it, while a factory supplies the Swing actions that start, step, resume and stop a debug run.
 * Starting a run executes the step on a thread obtained from the debugger, using a mock runner and
 * a context flagged for debug, then hands the result back through scriptEnded. The debugger's
 * callbacks toggle toolbar buttons on the Swing event thread and refresh a stack panel that
 * buildViewContainer creates, so they rely on that method having run first.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.GroovyUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.AbstractStackInfoPanel;
import com.eviware.soapui.support.components.DebuggerStackInfoPanel;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.tools.AbstractScriptDebugger;
import com.eviware.soapui.tools.DebugListener;
import com.eviware.soapui.tools.ScriptDebugger;
import com.welvitro.ready.core.Logging;
import com.sun.jdi.StackFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class DebuggableProGroovyScriptStepDesktopPanel extends ProGroovyScriptStepDesktopPanel implements DebugListener {
    /**
     * Same step as the superclass field, held with the narrower debuggable type.
     */
    private final DebuggableWsdlGroovyScriptTestStep groovyStep;

    /**
     * Thread that runs the step under debug; it is set when a debug run starts and interrupted by
     * ContinueToEndAction.
     */
    private Thread groovyDebuggedThread;
    private JComponentInspector<JComponent> debugInspector;
    protected AbstractStackInfoPanel stackInfoPanel;
    protected final ScriptDebugger debugger;

    public DebuggableProGroovyScriptStepDesktopPanel(DebuggableWsdlGroovyScriptTestStep TestStep) {
        super(TestStep);
        // The cast gives access to debugger-specific calls such as getDebugger and
        // prepareForDebug.
        groovyStep = (DebuggableWsdlGroovyScriptTestStep) super.groovyStep;
        debugger = groovyStep.getDebugger();
        // Removed again in onClose, so that callbacks stop reaching a closed panel.
        debugger.addDebugListener(this);
        // The editor starts with the debugger's current breakpoint lines, so breakpoints the
        // debugger already knows about show up when the panel opens.
        editor.enableDebug(new GroovyEditor.DebugListener() {
            public void breakpointAdded(int line) {
                // add a breakpoint for this panel with the given line number
                debugger.addBreakpoint(line);
            }

            public void breakpointRemoved(int line) {
                // remove a breakpoint for this panel and the given line number
                debugger.removeBreakpoint(line);
            }
        }, debugger.getBreakpointLines());
    }

    public void debugStarted() {
        // Button state is changed on the Swing event thread, and a calling debugger thread waits
        // until that is done.
        UISupport.invokeAndWaitIfNotInEDT(new Runnable() {
            public void run() {
                switchButtonStateForDebug(true, false);
            }
        });
    }

    public void stoppedAtBreakpoint(List<StackFrame> currentStack) {
        // The stack is refreshed before the stepping buttons are enabled.
        stackInfoPanel.updateStackInfo(currentStack);

        UISupport.invokeAndWaitIfNotInEDT(new Runnable() {
            public void run() {
                switchButtonStateForDebug(true, true);
            }
        });
    }

    /**
     * Only the stack changes here; the stepping buttons keep the enabled state set when the
     * breakpoint was hit.
     */
    public void stepMade(List<StackFrame> currentStack) {
        stackInfoPanel.updateStackInfo(currentStack);
    }

    public void debugStopped(WsdlTestStepResult stepResult) {
        UISupport.invokeAndWaitIfNotInEDT(new Runnable() {
            public void run() {
                switchButtonStateForDebug(false, false);
            }
        });

        // Once the buttons are reset, the stack panel shows the finished step's result instead of
        // frames.
        stackInfoPanel.updateStackInfo(stepResult);
    }

    @Override
    public boolean onClose(boolean canCancel) {

        // The debugger can veto the close; returning false keeps the panel open and the listener
        // registered.
        boolean canCloseDebugger = debugger.onPanelClose(UISupport.isTabbedDesktop());
        if (!canCloseDebugger) {
            return false;
        }

        debugger.removeDebugListener(this);
        return super.onClose(canCancel);
    }

    /**
     * Example: (true, false) while a run is going but not paused marks the panel as running and
     * keeps all four stepping buttons disabled; (true, true) at a breakpoint enables them.
     */
    protected void switchButtonStateForDebug(boolean isDebugging, boolean isOnBreakpoint) {
        switchButtonStateForRun(isDebugging);

        continueToEndButton.setEnabled(isOnBreakpoint);
        stepOverButton.setEnabled(isOnBreakpoint);
        stepIntoButton.setEnabled(isOnBreakpoint);
        resumeButton.setEnabled(isOnBreakpoint);
    }

    @Override
    protected Component buildViewContainer() {
        Component result = super.buildViewContainer();
        // The debug callbacks use this panel without a null check, so it must exist before any
        // debug event arrives.
        stackInfoPanel = new DebuggerStackInfoPanel(this);
        // The title starts with a stack size of 0 and is updated by the listener below.
        debugInspector = (JComponentInspector<JComponent>) inspectorPanel
                .addInspector(new JComponentInspector<JComponent>(stackInfoPanel, String.format(messages
                        .get("GroovyScriptStepDesktopPanel.Groovy.Test.Debug.Inspector.Title"), 0),
                        messages.get("GroovyScriptStepDesktopPanel.Groovy.Test.Debug.Inspector.Description"), true));

        stackInfoPanel.setStackInfoListener(new AbstractStackInfoPanel.StackInfoListener() {
            public void stackInfoChanged(int stackSize) {
                debugInspector.setTitle(String.format(
                        messages.get("GroovyScriptStepDesktopPanel.Groovy.Test.Debug.Inspector.Title"), stackSize));

                // The inspector is brought to front only on the first stack change after each
                // debug start; RunDebugAction resets the flag.
                if (!showedDebugInspectorOnce) {
                    inspectorPanel.activate(debugInspector);
                    showedDebugInspectorOnce = true;
                }
            }
        });
        return result;
    }

    private class RunDebugAction extends RunDebugActionVirtual {
        @Override
        public void actionPerformed(ActionEvent e) {

            // The license and language checks run first; failing either returns before any
            // analytics tracking.
            if (!checkLicense())
                return;

            if (!AbstractScriptDebugger.isLanguageSupported(groovyStep.getProject())) {
                UISupport.showInfoMessage(
                        messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.LanguageNotSupported.Message"),
                        messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.LanguageNotSupported.Title"));
                return;
            }

            // This stays null if preparation throws, which skips the debugger start below.
            String scriptMirrorUrl = null;
            try {
                scriptMirrorUrl = groovyStep.prepareForDebug();
            } catch (Exception ex) {
                // The error line is added to the shown result only when one can be extracted from
                // the exception.
                String lineNumber = GroovyUtils.extractErrorLineNumber(ex);
                Logging.logError(ex);
                if (lineNumber != null) {
                    showScriptResult(true, new String[] {ex.toString(), "error at line: " + lineNumber});
                } else {
                    showScriptResult(true, new String[] {ex.toString()});
                }
            }

            if (scriptMirrorUrl != null) {
                // If start returns false, no thread is created and the editor stays enabled.
                if (debugger.start(scriptMirrorUrl)) {
                    // The editor stays read-only during debugging; ContinueToEndAction enables it
                    // again.
                    editor.setEnabled(false);

                    groovyDebuggedThread = debugger.newThread(new Runnable() {
                        public void run() {
                            MockTestRunner runner = new MockTestRunner(groovyStep.getTestCase(), logger);
                            eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.START_PROGRESS_BAR));
                            MockTestRunContext context = new MockTestRunContext(runner, groovyStep);
                            // The "debug" flag marks this context as a debug run, unlike a normal
                            // script run.
                            context.setProperty("debug", true);
                            WsdlTestStepResult stepResult = (WsdlTestStepResult) groovyStep.run(runner, context);
                            eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.STOP_PROGRESS_BAR));
                            // Hands the result to the debugger once the script has ended.
                            debugger.scriptEnded(stepResult);
                        }
                    });

                    groovyDebuggedThread.start();
                    // Reset so that the first stack update of this run activates the debug
                    // inspector.
                    showedDebugInspectorOnce = false;
                }
            }

            // This is reached even when preparation failed or the debugger did not start.
            Analytics.trackAction(ReadyApiActions.DEBUG_GROOVY_TEST_STEP);
        }

    }

    @Override
    protected DebugActionFactory getDebugActionFactory() {
        return new RealDebugActionFactory();
    }

    private class StepOverAction extends StepOverActionVirtual {
        @Override
        public void actionPerformed(ActionEvent e) {
            debugger.stepOver();
        }
    }

    private class StepIntoAction extends StepIntoActionVirtual {
        @Override
        public void actionPerformed(ActionEvent e) {
            debugger.stepInto();
        }
    }

    private class ResumeAction extends ResumeActionVirtual {
        @Override
        public void actionPerformed(ActionEvent e) {
            debugger.resume();
        }
    }

    private class ContinueToEndAction extends ContinueToEndActionVirtual {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The thread is interrupted only when it exists and is not already flagged. The
            // debugger is then stopped, the progress bar ended and the editor enabled, whether or
            // not a run was in progress.
            if (groovyDebuggedThread != null && !groovyDebuggedThread.isInterrupted()) {
                groovyDebuggedThread.interrupt();
            }

            debugger.stop();
            eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.STOP_PROGRESS_BAR));
            editor.setEnabled(true);
        }
    }

    /**
     * Supplies the concrete debug actions; getDebugActionFactory returns a new instance of it.
     */
    protected class RealDebugActionFactory implements DebugActionFactory {

        @Override
        public AbstractAction createRunDebugAction() {
            return new RunDebugAction();
        }

        @Override
        public AbstractAction createStepOverAction() {
            return new StepOverAction();
        }

        @Override
        public AbstractAction createStepIntoAction() {
            return new StepIntoAction();
        }

        @Override
        public AbstractAction createResumeAction() {
            return new ResumeAction();
        }

        @Override
        public AbstractAction createContinueToEndAction() {
            return new ContinueToEndAction();
        }
    }
}
