package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The headers an HTTP headers inspector shows and edits.
 */
public interface HttpHeadersInspectorModel {
    StringToStringsMap getHeaders();

    void setHeaders(StringToStringsMap headers);

    boolean isReadOnly();

    ModelItem getModelItem();

    void release();

    /** Headers of a model item; subclasses say where they are read and written. */
    abstract class AbstractHeadersModel<T extends ModelItem> implements HttpHeadersInspectorModel {
        private final boolean readOnly;
        private final T modelItem;
        private final String propertyName;

        protected AbstractHeadersModel(boolean readOnly, T modelItem, String propertyName) {
            this.readOnly = readOnly;
            this.modelItem = modelItem;
            this.propertyName = propertyName;
        }

        public T getModelItem() {
            return modelItem;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public void release() {
        }
    }
}
