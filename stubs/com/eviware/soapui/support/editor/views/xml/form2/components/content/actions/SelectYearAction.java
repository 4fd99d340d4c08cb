package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import org.apache.xmlbeans.XmlGYear;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sets a field of type XmlGYear: prompts for the value, starting from the field's value or now.
 */
public class SelectYearAction extends AbstractDateTimeAction {
    private final ContentEditor editor;

    public SelectYearAction(ContentEditor editor) {
        this.editor = editor;
        putValue(SHORT_DESCRIPTION, "Select the Year");
    }

    public void actionPerformed(ActionEvent e) {
        promptValue(editor, "Year", XmlGYear.Factory::newInstance);
    }
}
