package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A repeated element: one particle per occurrence in the message; add and remove change the DOM.
 */
public class ContainerXmlEditorParticle extends AbstractXmlFormEditorParticle implements ContainerEditorParticle {
    private final List<FormEditorParticle> items = new ArrayList<>();
    private final XmlEditorParticleFactory factory;

    public ContainerXmlEditorParticle(SchemaItem schemaItem, List<Node> nodes, XmlFormEditorParticle parent,
                                      XmlEditorParticleFactory factory) {
        super(schemaItem, null, parent, Type.CONTAINER);
        this.factory = factory;
        for (Node node : nodes) {
            items.add(factory.buildEditorParticle(schemaItem, node, parent));
        }
    }

    public int getCount() {
        return items.size();
    }

    public FormEditorParticle get(int index) {
        return items.get(index);
    }

    public int indexOf(FormEditorParticle particle) {
        return items.indexOf(particle);
    }

    public int getMinOccurs() {
        return getSchemaItem().getMinOccurs();
    }

    public int getMaxOccurs() {
        return getSchemaItem().getMaxOccurs();
    }

    @Override
    public FormEditorParticle[] getParticles() {
        return items.toArray(new FormEditorParticle[0]);
    }

    public FormEditorParticle addNew() {
        XmlFormEditorParticle parent = getParent();
        Node node = parent == null ? null : parent.createChildNode(this);
        FormEditorParticle particle = factory.buildEditorParticle(getSchemaItem(), node, parent);
        items.add(particle);
        fireParticleChanged();
        return particle;
    }

    public boolean remove(FormEditorParticle particle) {
        if (!items.remove(particle)) {
            return false;
        }
        if (particle instanceof XmlFormEditorParticle xml) {
            xml.removeDomNode();
        }
        particle.release();
        fireParticleChanged();
        return true;
    }

    public void removeAll() {
        for (FormEditorParticle particle : new ArrayList<>(items)) {
            remove(particle);
        }
    }

    @Override
    public boolean validate(List<ParticleValidationError> errorList) {
        boolean result = true;
        for (FormEditorParticle particle : items) {
            result &= particle.validate(errorList);
        }
        return result;
    }

    @Override
    public void release() {
        items.forEach(FormEditorParticle::release);
        items.clear();
    }
}
