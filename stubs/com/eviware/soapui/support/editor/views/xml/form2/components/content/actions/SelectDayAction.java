package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import org.apache.xmlbeans.XmlGDay;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sets a field of type XmlGDay: prompts for the value, starting from the field's value or now.
 */
public class SelectDayAction extends AbstractDateTimeAction {
    private final ContentEditor editor;

    public SelectDayAction(ContentEditor editor) {
        this.editor = editor;
        putValue(SHORT_DESCRIPTION, "Select the Day");
    }

    public void actionPerformed(ActionEvent e) {
        promptValue(editor, "Day", XmlGDay.Factory::newInstance);
    }
}
