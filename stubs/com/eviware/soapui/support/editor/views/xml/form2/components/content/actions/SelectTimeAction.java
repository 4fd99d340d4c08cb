package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import org.apache.xmlbeans.XmlTime;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sets a field of type XmlTime: prompts for the value, starting from the field's value or now.
 */
public class SelectTimeAction extends AbstractDateTimeAction {
    private final ContentEditor editor;

    public SelectTimeAction(ContentEditor editor) {
        this.editor = editor;
        putValue(SHORT_DESCRIPTION, "Select the Time");
    }

    public void actionPerformed(ActionEvent e) {
        promptValue(editor, "Time", XmlTime.Factory::newInstance);
    }
}
