/*
 * Attaches JavaScript completion to a script text area, with the script's global variables
 * registered as typed system variables. Both constructors set JSHint error parsing and the SoapUI
 * type declarations, then initialize selects the global class, registers its members and the
 * namespace variables, loads extra types and installs on the area. completionProvider is assigned
 * in createJavaScriptCompletionProvider and must exist before initialize or getGlobalClass use it.
 * getGlobalClass caches type declarations and records them, and release removes them from the type
 * factory and uninstalls the support. update re-selects the global class and rebuilds the
 * variables without reinstalling.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.SeleniumSupport.CodeCompletionTypesLoader;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.Releasable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.KeyStroke;

import org.fife.rsta.ac.js.JavaScriptCompletionProvider;
import org.fife.rsta.ac.js.JavaScriptLanguageSupport;
import org.fife.rsta.ac.js.JsErrorParser;
import org.fife.rsta.ac.js.SourceCompletionProvider;
import org.fife.rsta.ac.js.ast.JavaScriptVariableDeclaration;
import org.fife.rsta.ac.js.ast.jsType.JavaScriptType;
import org.fife.rsta.ac.js.ast.type.TypeDeclaration;
import org.fife.rsta.ac.js.completion.JSCompletion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GroovyEditorCodeCompletion extends JavaScriptLanguageSupport implements Releasable {
    /**
     * Assigned only in createJavaScriptCompletionProvider, which also turns on bean-property
     * completion.
     */
    public JavaScriptCompletionProvider completionProvider;
    private RSyntaxTextArea textArea;
    private KeyStroke keyStroke;
    /**
     * Declarations whose types getGlobalClass cached; release removes them from the types factory
     * and clears the set.
     */
    private Set<TypeDeclaration> cachedDeclarationsToRemove = new HashSet<>();


    public GroovyEditorCodeCompletion(RSyntaxTextArea textArea, Class globalClass, KeyStroke keyStroke) {
        setErrorParser(JsErrorParser.JSHINT);
        // Passes the SoapUITypeDeclarations class name to setECMAVersion along with the jar
        // manager, so completion uses that declaration set.
        setECMAVersion(SoapUITypeDeclarations.class.getName(), getJarManager());
        initialize(textArea, globalClass, keyStroke);
    }

    public GroovyEditorCodeCompletion(RSyntaxTextArea textArea, GroovyEditorModel model, KeyStroke keyStroke) {
        setErrorParser(JsErrorParser.JSHINT);
        setECMAVersion(SoapUITypeDeclarations.class.getName(), getJarManager());
        initialize(textArea, getGlobalClass(model), keyStroke);
    }

    /**
     * Returns the first candidate whose cached members match the model's keywords exactly: the
     * same count, and each keyword present with a type equal ignoring case. For example, keywords
     * log and context match a class with just those two fields, while a class that also has
     * mockRunner fails the count. A null model or no match gives the default class.
     */
    public Class getGlobalClass(GroovyEditorModel model) {
        if (model == null) {
            return SoapUIGlobal_Default.class;
        }
        for (Class globalClass : SoapUITypeDeclarations.globalClasses) {
            SourceCompletionProvider scProvider = completionProvider.getProvider();
            TypeDeclaration dec = scProvider.getTypesFactory().getTypeDeclaration(globalClass.getSimpleName());
            JavaScriptType cachedType = scProvider.getJavaScriptTypesFactory().
                    getCachedType(dec, getJarManager(), scProvider, "");
            // Recorded even when no type was cached, so release still removes it.
            cachedDeclarationsToRemove.add(dec);


            if (cachedType != null) {
                Map<String, JSCompletion> typeCompletions = cachedType.getMethodFieldCompletions();
                String[] keywords = model.getKeywords();
                // The size check rejects a class with extra or missing members before comparing
                // keywords one by one.
                boolean isEqual = typeCompletions.size() == keywords.length;
                if (isEqual) {
                    for (String keyword : keywords) {
                        JSCompletion completion = typeCompletions.get(keyword);
                        if (completion == null) {
                            isEqual = false;
                            break;
                        }

                        String type = completion.getType(true);
                        if (!type.equalsIgnoreCase(model.getKeywordType(keyword))) {
                            isEqual = false;
                            break;
                        }

                    }
                }
                if (isEqual) {
                    return globalClass;
                }
            }
        }

        return SoapUIGlobal_Default.class;
    }

    private void initialize(RSyntaxTextArea textArea, Class globalClass, KeyStroke keyStroke) {
        this.textArea = textArea;
        this.keyStroke = keyStroke;
        // Type declarations are looked up by simple name, so the class's simple name is used.
        String globalClassName = globalClass.getSimpleName();
        completionProvider.getProvider().setSelf(globalClassName);
        updateSystemVariables(globalClassName);
        // Extra types are loaded after the system variables are registered.
        CodeCompletionTypesLoader.loadTypes(getJarManager(), completionProvider.getProvider());
        setShowDescWindow(false);
        install(textArea);
    }

    @Override
    public void release() {
        // The null check makes a second release skip uninstalling.
        if (textArea != null) {
            uninstall(textArea);
            textArea = null;
        }

        cachedDeclarationsToRemove.forEach(dec -> {
            completionProvider.getProvider().getJavaScriptTypesFactory().removeCachedType(dec);
        });
        cachedDeclarationsToRemove.clear();
    }

    /**
     * Re-selects the global class for a changed model and rebuilds the variables on the installed
     * text area.
     */
    public void update(GroovyEditorModel model) {
        String globalClassName = getGlobalClass(model).getSimpleName();
        completionProvider.getProvider().setSelf(globalClassName);
        updateSystemVariables(globalClassName);
    }

    private void updateSystemVariables(String globalClassName) {
        SourceCompletionProvider scProvider = completionProvider.getProvider();
        // Resets first so variables from a previously chosen global class don't linger.
        scProvider.getVariableResolver().resetSystemVariables();
        addSystemVariables(globalClassName);
        // Maps "com" to the Com stub, so com.eviware.soapui completes through Eviware and Soap.
        addSystemVariable("com", "Com");
        addSystemVariable("chai", "Chai");
        addSystemVariable("chaiObjectBDD", "ChaiObjectBDD");
        addSystemVariable("ajv", "Ajv");
        addSystemVariable("ready", "Ready");
        addSystemVariable("xml2js", "Xml2js");
    }

    /**
     * Each method or field completion of the global class becomes a system variable with that
     * member's type.
     */
    public void addSystemVariables(String globalClassName) {
        SourceCompletionProvider scProvider = completionProvider.getProvider();
        JavaScriptType cachedType = scProvider.getJavaScriptTypesFactory().
                getCachedType(scProvider.getTypesFactory().getTypeDeclaration(globalClassName), getJarManager(), scProvider, "");
        Map<String, JSCompletion> typeCompletions = cachedType.getMethodFieldCompletions();
        for (String name : typeCompletions.keySet()) {
            JSCompletion completion = typeCompletions.get(name);
            String type = completion.getType(true);
            addSystemVariable(name, type);
        }
    }

    public void addSystemVariable(String name, String type) {
        SourceCompletionProvider scProvider = completionProvider.getProvider();
        JavaScriptVariableDeclaration dec =
                new JavaScriptVariableDeclaration(name, Integer.MAX_VALUE, completionProvider.getProvider(), null);
        // The variable's type is looked up by the given type name in the types factory.
        dec.setTypeDeclaration(scProvider.getTypesFactory().getTypeDeclaration(type));
        scProvider.getVariableResolver().addSystemVariable(dec);
    }

    @Override
    protected JavaScriptCompletionProvider createJavaScriptCompletionProvider() {
        // Stores the created provider so the rest of the class can reach its source completion
        // provider.
        completionProvider = super.createJavaScriptCompletionProvider();
        completionProvider.getProvider().getJavaScriptTypesFactory().setUseBeanProperties(true);
        return completionProvider;
    }
}
