package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A group of particles shown one after the other.
 */
public interface SequenceEditorParticle extends FormEditorParticle {
    FormEditorParticle[] getParticles();
}
