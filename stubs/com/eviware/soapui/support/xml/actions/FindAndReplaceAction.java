package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;

import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Finds text in the area (and, when the area is editable and a replacement is given, replaces
 * the found text).
 */
public class FindAndReplaceAction extends AbstractAction {
    private final RSyntaxTextArea textArea;
    private final boolean findOnly;
    private String lastSearch = "";

    public FindAndReplaceAction(RSyntaxTextArea textArea, boolean findOnly, String title) {
        super(title);
        this.textArea = textArea;
        this.findOnly = findOnly;
    }

    public void actionPerformed(ActionEvent e) {
        String find = UISupport.prompt("Find", "Find / Replace", lastSearch);
        if (find == null || find.isEmpty()) {
            return;
        }
        lastSearch = find;
        SearchContext context = new SearchContext(find);
        if (!findOnly && textArea.isEditable()) {
            String replace = UISupport.prompt("Replace with (cancel to only find)", "Find / Replace", "");
            if (replace != null) {
                context.setReplaceWith(replace);
                SearchEngine.replace(textArea, context);
                return;
            }
        }
        if (!SearchEngine.find(textArea, context).wasFound()) {
            UISupport.showInfoMessage("[" + find + "] was not found");
        }
    }
}
