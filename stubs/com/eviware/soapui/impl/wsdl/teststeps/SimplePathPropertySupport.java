package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.resolver.ResolveContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Holds a file or folder path of a model item; expands its property expansions on demand.
 */
public class SimplePathPropertySupport {
    private final AbstractWsdlModelItem<?> modelItem;
    private String value;

    public SimplePathPropertySupport(AbstractWsdlModelItem<?> modelItem) {
        this.modelItem = modelItem;
    }

    public AbstractWsdlModelItem<?> getModelItem() {
        return modelItem;
    }

    public String getPropertyValue() {
        return value;
    }

    public void setPropertyValue(String value) {
        this.value = value;
    }

    /** Sets the value and tells {@link #notifyUpdate} when it changed; gives the old value. */
    public String set(String value) {
        String old = this.value;
        this.value = value;
        if (old == null ? value != null : !old.equals(value)) {
            notifyUpdate(value, old);
        }
        return old;
    }

    protected void notifyUpdate(String value, String old) {
    }

    public String expand() {
        return expand(new DefaultPropertyExpansionContext(modelItem));
    }

    public String expand(PropertyExpansionContext context) {
        return value == null ? null : PropertyExpander.expandProperties(context, value);
    }

    /**
     * A path that names no existing file goes into the context, which can point it at a new
     * one; gives the path.
     */
    public String resolveFile(ResolveContext<?> context, String errorDescription, String extension,
                              String fileType, boolean isFile) {
        // The extension, fileType and isFile arguments are ignored in this stub, unlike SoapUI,
        // which uses them for the chooser that resolves a missing file.
        return resolvePath(context, errorDescription);
    }

    public String resolveFolder(ResolveContext<?> context, String errorDescription, boolean isFolder) {
        return resolvePath(context, errorDescription);
    }

    private String resolvePath(ResolveContext<?> context, String errorDescription) {
        String path = expand();
        if (path != null && !path.trim().isEmpty() && !ResolveContext.fileOf(modelItem, path).exists()) {
            context.addPathToResolve(modelItem, errorDescription, path, this::set);
        }
        return path;
    }
}
