/*
 * Builds a toolbar with a Run button, then the script editor inside an inspector panel with a Log
 * Output inspector, and listens on the step for changes to its script. Run disables the enabler's
 * components and runs the step with a MockTestRunner on a new thread. Back on the event thread, it
 * writes the result messages to the log, shows that inspector and enables the components again.
 * release() removes the listener and releases the editor and the inspector.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.ComponentEnabler;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import org.apache.logging.log4j.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a Groovy script step: a toolbar whose Run button runs the step, the script
 * editor and a log of the result.
 */
public class GroovyScriptStepDesktopPanel extends ModelItemDesktopPanel<WsdlGroovyScriptTestStep>
        implements PropertyChangeListener {
    protected WsdlGroovyScriptTestStep groovyStep;
    protected GroovyEditor editor;
    protected JInspectorPanel inspectorPanel;
    protected final ComponentEnabler componentEnabler = new ComponentEnabler();
    protected final Logger logger = Logging.ensureGroovyLog();
    protected final ReadyApiEventBus eventBus = EventBus.getEventBus();
    protected boolean updating;
    private final JTextArea resultArea = new JTextArea();

    public GroovyScriptStepDesktopPanel(WsdlGroovyScriptTestStep groovyStep) {
        super(groovyStep);
        this.groovyStep = groovyStep;
        editor = buildEditor();
        add(createToolbarButtons(), BorderLayout.NORTH);
        add(buildViewContainer(), BorderLayout.CENTER);
        groovyStep.addPropertyChangeListener(this);
    }

    protected GroovyEditor buildEditor() {
        return new GroovyEditor(new ScriptStepGroovyEditorModel(this));
    }

    protected JXToolBar createToolbarButtons() {
        JXToolBar toolBar = new JXToolBar();
        JButton runButton = new JButton(new RunScriptAction());
        toolBar.add(runButton);
        componentEnabler.add(runButton);
        return toolBar;
    }

    /** Runs the step alone, as its test case's runner would, and shows its result in the log. */
    private class RunScriptAction extends AbstractAction {
        RunScriptAction() {
            super("Run");
            putValue(Action.SHORT_DESCRIPTION, "Runs this script");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            switchButtonStateForRun(true);
            new Thread(() -> {
                TestStepResult result = new MockTestRunner(groovyStep.getTestCase(), logger).runTestStep(groovyStep);
                SwingUtilities.invokeLater(() -> {
                    showScriptResult(result.getStatus() == TestStepResult.TestStepStatus.FAILED, result.getMessages());
                    switchButtonStateForRun(false);
                });
            }, "Run " + groovyStep.getName()).start();
        }
    }

    protected Component buildViewContainer() {
        inspectorPanel = JInspectorPanelFactory.build(editor);
        inspectorPanel.addInspector(new JComponentInspector<JComponent>(new JScrollPane(resultArea), "Log Output",
                "Groovy log output for this script", true));
        return inspectorPanel.getComponent();
    }

    public GroovyEditor getEditor() {
        return editor;
    }

    protected void switchButtonStateForRun(boolean runStarted) {
        componentEnabler.setEnabled(!runStarted);
    }

    protected void showScriptResult(boolean error, String[] lines) {
        resultArea.setText(lines == null ? "" : String.join("\n", lines));
        if (inspectorPanel != null) {
            inspectorPanel.setCurrentInspector("Log Output");
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("script".equals(evt.getPropertyName()) && !updating && editor != null) {
            updating = true;
            editor.setText(evt.getNewValue() == null ? "" : String.valueOf(evt.getNewValue()));
            updating = false;
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        return super.onClose(canCancel);
    }

    @Override
    protected boolean release() {
        groovyStep.removePropertyChangeListener(this);
        if (editor != null) {
            editor.release();
        }
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }
        return super.release();
    }
}
