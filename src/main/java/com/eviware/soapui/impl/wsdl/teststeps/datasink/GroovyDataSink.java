/*
 * Hands each saved row of properties to a user-written script instead of writing it anywhere
 * itself. The script text is stored under "script" and edited in a Groovy editor panel whose model
 * writes every change back to the field, to a live engine if there is one, and to the config.
 * prepare creates a script engine for the test case once and reloads the script into it. prepare
 * must run before save, because save binds properties, testRunner, context and log on that engine,
 * runs it, and then clears the variables.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class GroovyDataSink extends AbstractDataSink {
    public static final String TYPE = "Groovy";

    private String script;
    private GroovyEditorComponent editor;
    private JPanel panel;
    /**
     * Created lazily in prepare and kept for later runs; it is released only in release.
     */
    private SoapUIScriptEngine shell;

    public GroovyDataSink() {
        super(TYPE, "Processes properties with a groovy script");
    }

    /**
     * Does nothing and isLoaded always reports true, because this sink keeps no data of its own.
     */
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
    }

    public boolean isLoaded() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            editor = new GroovyEditorComponent(new GroovyEditorModel() {
                @Override
                public String[] getKeywords() {
                    // These names match the variables bound in save, so the editor can offer them
                    // to the script author.
                    return new String[]{"context", "properties", "testRunner", "log"};
                }

                @Override
                public Action getRunAction() {
                    return null;
                }

                @Override
                public String getScript() {
                    return script;
                }

                @Override
                public Settings getSettings() {
                    return getDataSinkStep().getSettings();
                }

                @Override
                public void setScript(String text) {
                    script = text;

                    // Keeps an engine that already exists in step with the edited text, so the
                    // next run uses the new script without needing a new engine.
                    if (shell != null) {
                        shell.setScript(script);
                    }

                    saveConfig();
                }

                @Override
                public String getScriptName() {
                    return "DataSink";
                }

                @Override
                public void addPropertyChangeListener(PropertyChangeListener listener) {
                }

                @Override
                public void removePropertyChangeListener(PropertyChangeListener listener) {
                }

                @Override
                public String getKeywordType(String keyword) {
                    return null;
                }

                @Override
                public void release() {
                }

                @Override
                public ModelItem getModelItem() {
                    return getDataSinkStep();
                }

            }, null);
            PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getDataSinkStep());
            panel.add(editor, BorderLayout.CENTER);
        }

        return panel;
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        script = reader.readString("script", "");
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("script", script);
    }

    @Override
    public void release() {
        super.release();
        if (editor != null) {
            editor.release();
        }

        if (shell != null) {
            shell.release();
        }
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        // The engine is created once per instance. The script is set again on every prepare, so
        // each run starts from the current text.
        if (shell == null) {
            shell = SoapUIScriptEngineRegistry.create(testRunner.getTestCase());
        }
        shell.setScript(script);
    }

    @Override
    public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties)
            throws Exception {
        // The map passed in is exposed directly as properties, so the script sees the row's values
        // by property name.
        shell.setVariable("properties", properties);
        shell.setVariable("testRunner", testRunner);
        shell.setVariable("context", context);
        shell.setVariable("log", Logging.ensureGroovyLog());

        try {
            // Variables are cleared even when the script throws, so a failed row leaves no
            // bindings behind for the next one. Any exception still reaches the caller.
            shell.run();
        } finally {
            shell.clearVariables();
        }

        // Always reports success once the script returns; a failing script is signalled only by
        // the exception it throws.
        return true;
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }
}
