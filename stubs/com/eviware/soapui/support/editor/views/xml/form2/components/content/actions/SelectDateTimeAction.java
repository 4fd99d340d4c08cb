package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import org.apache.xmlbeans.XmlDateTime;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sets a field of type XmlDateTime: prompts for the value, starting from the field's value or now.
 */
public class SelectDateTimeAction extends AbstractDateTimeAction {
    private final ContentEditor editor;

    public SelectDateTimeAction(ContentEditor editor) {
        this.editor = editor;
        putValue(SHORT_DESCRIPTION, "Select the DateTime");
    }

    public void actionPerformed(ActionEvent e) {
        promptValue(editor, "DateTime", XmlDateTime.Factory::newInstance);
    }
}
