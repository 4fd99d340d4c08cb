package com.eviware.soapui.support.actions;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Code completion for a Groovy script editor.
 */
public abstract class AbstractGroovyCodeCompletionAction extends AbstractCodeCompletionAction {
    public abstract void initialize(RSyntaxTextArea scriptEditor, GroovyEditorModel model);

    public abstract void update(GroovyEditorModel model);
}
