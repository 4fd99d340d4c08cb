package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import org.apache.xmlbeans.XmlDate;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sets a field of type XmlDate: prompts for the value, starting from the field's value or now.
 */
public class SelectDateAction extends AbstractDateTimeAction {
    private final ContentEditor editor;

    public SelectDateAction(ContentEditor editor) {
        this.editor = editor;
        putValue(SHORT_DESCRIPTION, "Select the Date");
    }

    public void actionPerformed(ActionEvent e) {
        promptValue(editor, "Date", XmlDate.Factory::newInstance);
    }
}
