package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ResponseInspectorFactory extends InspectorFactory {
    EditorInspector<?> createResponseInspector(Editor<?> editor, ModelItem modelItem);
}
