package com.eviware.soapui.support.xml;

import com.eviware.soapui.ready.TextAreaEditorComponent;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the syntax text areas the editors use (RSyntaxTextArea with the language set); while one
 * has the focus, the Edit menu serves it.
 */
public final class SyntaxEditorUtil {
    private SyntaxEditorUtil() {
    }

    private static RSyntaxTextArea create(String style) {
        RSyntaxTextArea area = new RSyntaxTextArea();
        area.setSyntaxEditingStyle(style);
        area.setCodeFoldingEnabled(true);
        area.setAntiAliasingEnabled(true);
        applyDefaultThemeColors(area);
        return TextAreaEditorComponent.postFocusEvents(area);
    }

    public static RSyntaxTextArea createDefaultXmlSyntaxTextArea() {
        return create(SyntaxConstants.SYNTAX_STYLE_XML);
    }

    public static RSyntaxTextArea createDefaultJsonSyntaxTextArea(boolean editable) {
        RSyntaxTextArea area = create(SyntaxConstants.SYNTAX_STYLE_JSON);
        area.setEditable(editable);
        return area;
    }

    public static RSyntaxTextArea createDefaultSQLSyntaxTextArea() {
        return create(SyntaxConstants.SYNTAX_STYLE_SQL);
    }

    public static RSyntaxTextArea createDefaultJavaScriptSyntaxTextArea() {
        return create(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
    }

    /** Shows line numbers (when asked) and makes the area's popup menu. */
    public static RSyntaxTextArea addDefaultActions(RSyntaxTextArea area, RTextScrollPane scrollPane, boolean showLineNumbers) {
        if (scrollPane != null) {
            scrollPane.setLineNumbersEnabled(showLineNumbers);
        }
        // Unlike the host class, this stub adds no popup menu; the area is returned as it came.
        return area;
    }

    public static void applyDefaultThemeColors(RSyntaxTextArea area) {
        area.setHighlightCurrentLine(false);
    }
}
