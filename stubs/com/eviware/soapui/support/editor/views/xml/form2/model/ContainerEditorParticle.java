package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A repeated element: holds minOccurs..maxOccurs particles of the same kind.
 */
public interface ContainerEditorParticle extends FormEditorParticle {
    int getCount();

    FormEditorParticle get(int index);

    int indexOf(FormEditorParticle particle);

    int getMinOccurs();

    int getMaxOccurs();

    FormEditorParticle addNew();

    boolean remove(FormEditorParticle particle);

    void removeAll();
}
