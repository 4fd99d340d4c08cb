package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One of several particles, picked by name.
 */
public interface ChoiceEditorParticle extends FormEditorParticle {
    String[] getAvailableParticleNames();

    String getCurrent();

    FormEditorParticle getCurrentParticle();

    FormEditorParticle setCurrent(String particleName);
}
