/*
 * Wires Groovy code completion into a script editor. initialize sets up the base action on the
 * editor, then builds a GroovyEditorCodeCompletion bound to the editor, the model and the
 * inherited completion key stroke; update hands it a new model and release frees it.
 */
package com.eviware.soapui.support.actions;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.GroovyEditorCodeCompletion;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GroovyCodeCompletionAction extends AbstractGroovyCodeCompletionAction {

    private GroovyEditorCodeCompletion codeCompletion;

    public void initialize(RSyntaxTextArea scriptEditor, GroovyEditorModel model) {
        initialize(scriptEditor);

        this.codeCompletion = new GroovyEditorCodeCompletion(scriptEditor, model, getCodeCompletionKeyStroke());
    }

    public void update(GroovyEditorModel model) {
        codeCompletion.update(model);
    }

    public void release() {
        // Lets release run harmlessly when initialize was never called.
        if(codeCompletion != null) {
            codeCompletion.release();
        }
    }

}
