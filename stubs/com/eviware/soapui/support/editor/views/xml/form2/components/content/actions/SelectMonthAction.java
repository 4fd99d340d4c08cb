package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import org.apache.xmlbeans.XmlGMonth;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sets a field of type XmlGMonth: prompts for the value, starting from the field's value or now.
 */
public class SelectMonthAction extends AbstractDateTimeAction {
    private final ContentEditor editor;

    public SelectMonthAction(ContentEditor editor) {
        this.editor = editor;
        putValue(SHORT_DESCRIPTION, "Select the Month");
    }

    public void actionPerformed(ActionEvent e) {
        promptValue(editor, "Month", XmlGMonth.Factory::newInstance);
    }
}
