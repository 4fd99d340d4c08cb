package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Base of the particles: name, description, parent and kind; the model is the root's.
 */
public abstract class AbstractFormEditorParticle implements FormEditorParticle {
    private final String name;
    private final String description;
    private final FormEditorParticle parent;
    private final Type type;

    protected AbstractFormEditorParticle(String name, String description, FormEditorParticle parent, Type type) {
        this.name = name;
        this.description = description;
        this.parent = parent;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public Type getType() {
        return type;
    }

    public boolean isRequired() {
        return false;
    }

    public FormEditorParticle getParent() {
        return parent;
    }

    public FormEditorModel getEditorModel() {
        return parent == null ? null : parent.getEditorModel();
    }

    public boolean validate(List<ParticleValidationError> errorList) {
        return true;
    }

    public void release() {
    }

    public boolean isComplex(FormEditorParticle particle) {
        Type t = particle == null ? null : particle.getType();
        return t == Type.SEQUENCE || t == Type.CONTAINER || t == Type.CHOICE;
    }

    @Override
    public String toString() {
        return name;
    }
}
