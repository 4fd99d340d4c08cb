package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import org.codehaus.groovy.control.CompilerConfiguration;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIGroovyScriptEngine implements SoapUIScriptEngine {
    private final ClassLoader parentClassLoader;
    private GroovyClassLoader classLoader;
    private GroovyShell shell;
    private Binding binding;
    private Script script;
    private String scriptText;
    private Thread runningThread;

    public SoapUIGroovyScriptEngine(ClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
        init();
    }

    private void init() {
        classLoader = new GroovyClassLoader(parentClassLoader);
        binding = new Binding();
        shell = new GroovyShell(classLoader, binding, new CompilerConfiguration());
    }

    @Override
    public synchronized Object run() throws Exception {
        if (StringUtils.isNullOrEmpty(scriptText)) {
            return null;
        }
        compile();
        script.setBinding(binding);
        runningThread = Thread.currentThread();
        try {
            return runAndGetResult(script);
        } finally {
            runningThread = null;
        }
    }

    protected Object runAndGetResult(Script script) throws Exception {
        return script.run();
    }

    @Override
    public synchronized void setScript(String scriptText) {
        if (scriptText != null && scriptText.equals(this.scriptText)) {
            return;
        }
        script = null;
        this.scriptText = scriptText;
    }

    public String getScript() {
        return scriptText;
    }

    @Override
    public synchronized void compile() throws Exception {
        if (script == null && scriptText != null) {
            script = shell.parse(scriptText);
        }
    }

    @Override
    public synchronized void setVariable(String name, Object value) {
        binding.setVariable(name, value);
    }

    @Override
    public synchronized void clearVariables() {
        binding.getVariables().clear();
    }

    @Override
    public void interrupt() {
        Thread thread = runningThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Drops compiled classes, so changed library classes are loaded again on the next run. */
    protected synchronized void reset() {
        script = null;
        shell.resetLoadedClasses();
        classLoader.clearCache();
    }

    protected GroovyClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public synchronized void release() {
        script = null;
        binding.getVariables().clear();
        shell.resetLoadedClasses();
        classLoader.clearCache();
    }
}
