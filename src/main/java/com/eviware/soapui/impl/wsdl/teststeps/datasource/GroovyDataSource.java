/*
 * Produces data-source rows by running a user-written Groovy script once per row request. prepare
 * creates the script engine on first use and loads the current script. Each call to next binds a
 * fresh result map plus testRunner, context and log, runs the script, and returns the map, or null
 * if the script left it empty. The script text is persisted as the single "script" configuration
 * element and edited in a lazily built Groovy editor. Edits go through setScript, which updates a
 * live engine and saves.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.scripting.ScriptException;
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

/**
 * Datasource that contains a Groovy script to execute
 *
 */
public class GroovyDataSource extends AbstractDataSource {
    public static final MessageSupport messages = MessageSupport.getMessages(GroovyDataSource.class);
    public static final String TYPE = "Groovy";

    private static final String SCRIPT_NAME = "DataSource script";
    private String script;
    private GroovyEditorComponent editor;
    private JPanel panel;
    /**
     * Created in prepare and reused across runs until release; next assumes prepare has already
     * created it.
     */
    private SoapUIScriptEngine shell;

    public GroovyDataSource() {
        super(TYPE, "Creates properties with a groovy script");
    }

    /**
     * Nothing is read ahead; every row comes from running the script in next.
     */
    @Override
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        // not used here;
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    /**
     * Always true, and isExhausted is always false, so a null from next is the only way this
     * source yields no row.
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        // The engine is bound to the test case of the first runner that prepares it, and later
        // prepares only reload the script text.
        if (shell == null) {
            shell = SoapUIScriptEngineRegistry.create(testRunner.getTestCase());
        }

        shell.setScript(script);
    }

    @Override
    public boolean isExhausted() {
        return false;
    }

    @Override
    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context,
                                               List<String> properties) throws Exception {
        // A new map per call, so rows returned earlier are never changed by later script runs.
        StringToStringMap lastResult = new StringToStringMap();
        shell.setVariable("result", lastResult);
        shell.setVariable("testRunner", testRunner);
        shell.setVariable("context", context);
        shell.setVariable("log", Logging.ensureGroovyLog());
        try {
            shell.run();
        } catch (Throwable e) {
            throw new ScriptException(getDataSourceContainer().getModelItem().getName(), SCRIPT_NAME, e);

        } finally {
            // Clearing the variables after each run, even a failed one, keeps the engine from
            // holding on to the runner, the context or the last result.
            shell.clearVariables();
        }

        // A script that puts nothing into result ends the data; for example, a script that fills
        // result only while a counter is below 10 stops after ten rows.
        return lastResult.isEmpty() ? null : lastResult;
    }

    @Override
    public JComponent getComponent() {
        // The editor is built once and kept until release.
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            editor = new GroovyEditorComponent(new GroovyEditorModel() {

                @Override
                public String[] getKeywords() {
                    // The keyword list and getKeywordType describe the same four variables that
                    // next binds, for the editor's completion.
                    return new String[]{"context", "result", "testRunner", "log"};
                }

                public Action getRunAction() {
                    return null;
                }

                @Override
                public String getScript() {
                    // An empty stored script shows a sample script from the messages; the stored
                    // script stays empty until the editor text is set through setScript.
                    String result = GroovyDataSource.this.getScript();
                    if (StringUtils.isNullOrEmpty(result)) {
                        result = messages.get("GroovyDataSource.CTA.SampleScript");
                    }
                    return result;
                }

                public Settings getSettings() {
                    return getDataSourceContainer().getModelItem().getSettings();
                }

                public void setScript(String text) {
                    GroovyDataSource.this.setScript(text);
                }

                @Override
                public String getScriptName() {
                    return "DataSource";
                }

                public void addPropertyChangeListener(PropertyChangeListener listener) {
                }

                public void removePropertyChangeListener(PropertyChangeListener listener) {
                }

                public ModelItem getModelItem() {
                    return getDataSourceContainer().getModelItem();
                }

                @Override
                public String getKeywordType(String text) {
                    if (text.equals("context")) {
                        return TestCaseRunContext.class.getName();
                    }
                    if (text.equals("result")) {
                        return StringToStringMap.class.getName();
                    }
                    if (text.equals("testRunner")) {
                        return TestCaseRunner.class.getName();
                    }

                    if (text.equals("log")) {
                        return "org.apache.logging.log4j.Logger";
                    }

                    return null;
                }

                public void release() {
                }

            }, null);

            PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getDataSourceContainer().getModelItem());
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
    public void addExternalDependency(List<ExternalDependency> dependencies) {
        // not used here, groovy-datasource has no file
    }

    /**
     * panel and editor are set and cleared together, so a non-null panel means editor can be
     * released; the engine is released separately.
     */
    @Override
    public void release() {
        super.release();

        if (panel != null) {
            panel = null;
            editor.release();
            editor = null;
        }

        if (shell != null) {
            shell.release();
            shell = null;
        }
    }

    public String getScript() {
        return script;
    }

    /**
     * Takes effect at once on an engine that has already been created, and saves the configuration
     * on every call.
     */
    public void setScript(String text) {
        this.script = text;
        if (shell != null) {
            shell.setScript(script);
        }
        saveConfig();
    }
}
