package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The tree's JSON formatting action under a given name.
 */
public class KafkaFormatJsonAction extends FormatJsonAction {
    private final boolean showErrors;

    public KafkaFormatJsonAction(String name, RSyntaxTextArea textArea, boolean showErrors) {
        super(textArea);
        this.showErrors = showErrors;
        putValue(Action.NAME, name);
    }

    public boolean isShowErrors() {
        return showErrors;
    }
}
