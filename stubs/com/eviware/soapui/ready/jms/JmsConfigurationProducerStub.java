package com.eviware.soapui.ready.jms;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a configuration
 * producer for a model item that is not a JMS test step.
 */
public abstract class JmsConfigurationProducerStub implements JmsConfigurationProducer {
    private final ModelItem modelItem;

    protected JmsConfigurationProducerStub(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public Project getProject() {
        return ModelSupport.getModelItemProject(modelItem);
    }
}
