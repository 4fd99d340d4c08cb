package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ResponseEditorViewFactory extends EditorViewFactory {
    EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem);
}
