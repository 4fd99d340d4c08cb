/*
 * Produces a property value by running a user script through a SoapUI script engine and returning
 * the string form of the script's result. The script text is kept in configuration and pushed into
 * the engine, which load creates and getValue creates lazily if it is absent. Each getValue call
 * binds context, testRunner and log, runs the script and then clears those bindings. The editor
 * panel edits the same script through setScript and can run it against a mock runner and context
 * to show the result.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.DisplayableTestProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScriptProperty extends AbstractDataGeneratorProperty implements DisplayableTestProperty {
    public static final String TYPE = "Script";
    private static final MessageSupport messages = MessageSupport.getMessages(ScriptProperty.class);
    /**
     * Configured script text; null or blank makes getValue return null without running anything.
     */
    private String script;
    private SoapUIScriptEngine scriptEngine;
    private GroovyEditorComponent editor;
    private static final Logger log = LogManager.getLogger(ScriptProperty.class);

    public ScriptProperty() {
        super(TYPE, "Generates property value using a groovy script", true);
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        script = reader.readString("script", null);

        // A fresh engine is created on each load, and the script is set on it only when one was
        // stored.
        scriptEngine = SoapUIScriptEngineRegistry.create(getModelItem());

        if (script != null)
            scriptEngine.setScript(script);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("script", script);
    }

    /**
     * Synchronized because the engine's variable bindings are shared, so concurrent calls would
     * otherwise overwrite each other's context.
     */
    @Override
    public synchronized String getValue(TestCaseRunContext context, TestCaseRunner testRunner) {
        if (!StringUtils.hasContent(script)) {
            return null;
        }

        // Creates the engine here for a property whose engine was not yet created by load.
        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(getModelItem());
            scriptEngine.setScript(script);
        }

        try {
            scriptEngine.setVariable("context", context);
            scriptEngine.setVariable("testRunner", testRunner);
            // These three variable names match the keywords offered by the editor model in
            // buildUI.
            scriptEngine.setVariable("log", Logging.ensureGroovyLog());

            Object result = scriptEngine.run();
            return result == null ? null : result.toString();
        } catch (Throwable e) {
            Logging.logError(e,
                    messages.get("ScriptProperty.GetValue.ScriptError", getName(), getModelItem().getName()));

            return e.getMessage();
        } finally {
            // Runs on success and on failure so that bindings from this call never reach the next
            // one.
            scriptEngine.clearVariables();
        }
    }

    @Override
    public void release() {
        super.release();

        // Releases the engine, then the editor if the panel was ever built.
        scriptEngine.release();

        if (editor != null) {
            editor.release();
        }
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
        // The engine receives the new text at once, and saveConfig then persists it.
        scriptEngine.setScript(script);

        saveConfig();
    }

    @Override
    protected JComponent buildUI() {
        JPanel p = new JPanel(new BorderLayout());

        // The anonymous model connects the editor to this property: script reads and writes go
        // through script and setScript, while the settings and model item come from the data
        // generator step.
        editor = new GroovyEditorComponent(new GroovyEditorModel() {
            @Override
            public String[] getKeywords() {
                return new String[]{"context", "testRunner", "log"};
            }

            @Override
            public Action getRunAction() {
                return new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The run button builds a mock runner and context for the test case and
                        // this step, calls getValue, and shows the returned string or error
                        // message.
                        MockTestRunner mockRunner = new MockTestRunner(getTestCase());
                        MockTestRunContext context = new MockTestRunContext(mockRunner, getDataGeneratorStep());
                        UISupport.showInfoMessage(ScriptProperty.this.getValue(context, mockRunner), "Returned Value");

                    }
                };
            }

            @Override
            public String getScript() {
                return script;
            }

            @Override
            public String getScriptName() {
                return "Property";
            }

            @Override
            public Settings getSettings() {
                return getModelItem().getSettings();
            }

            @Override
            public void setScript(String text) {
                ScriptProperty.this.setScript(text);
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
            }

            @Override
            public ModelItem getModelItem() {
                return getDataGeneratorStep();
            }

            @Override
            public String getKeywordType(String keyword) {
                return null;
            }

            @Override
            public void release() {
            }

        }, null);
        p.add(editor, BorderLayout.CENTER);

        // Adds a menu entry for inserting property expansions from the test case into the script.
        PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getTestCase());

        return p;
    }

    @Override
    public boolean isRequestPart() {
        return false;
    }

    @Override
    public String getDisplayName() {
        // For example, a property named id is shown as id : (script).
        return getName() + " : (script)";
    }

}
