/*
 * Attaches autocompletion to a syntax text area. initialize wraps the given provider in an
 * AutoCompletion, enables parameter assistance and auto-insertion of a single choice, and installs
 * it on the area; release uninstalls it.
 */
package com.eviware.soapui.support.actions;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GraphQLCodeCompletionAction extends AbstractCodeCompletionAction {

    private AutoCompletion autoCompletion;

    public void initialize(RSyntaxTextArea query, CompletionProvider completionProvider) {
        super.initialize(query);
        this.autoCompletion = new AutoCompletion(completionProvider);
        this.autoCompletion.setParameterAssistanceEnabled(true);
        this.autoCompletion.setAutoCompleteSingleChoices(true);
        this.autoCompletion.install(query);
    }

    public void release() {
            // Needs initialize to have run first, since the AutoCompletion is created there.
            autoCompletion.uninstall();
    }
}
