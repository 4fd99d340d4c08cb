package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The top of a form: the model's particles in order.
 */
public class RootXmlFormEditorParticle extends AbstractFormEditorParticle implements SequenceEditorParticle {
    private final FormEditorModel editorModel;
    private final List<FormEditorParticle> particles = new ArrayList<>();

    public RootXmlFormEditorParticle(FormEditorModel editorModel) {
        super("Root", null, null, Type.SEQUENCE);
        this.editorModel = editorModel;
    }

    @Override
    public FormEditorModel getEditorModel() {
        return editorModel;
    }

    public void add(FormEditorParticle particle) {
        if (particle != null) {
            particles.add(particle);
        }
    }

    public FormEditorParticle[] getParticles() {
        return particles.toArray(new FormEditorParticle[0]);
    }

    @Override
    public boolean validate(List<ParticleValidationError> errorList) {
        boolean result = true;
        for (FormEditorParticle particle : particles) {
            result &= particle.validate(errorList);
        }
        return result;
    }

    @Override
    public void release() {
        for (FormEditorParticle particle : particles) {
            particle.release();
        }
        particles.clear();
    }
}
