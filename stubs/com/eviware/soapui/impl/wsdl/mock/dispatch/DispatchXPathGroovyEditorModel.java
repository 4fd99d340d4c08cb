package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The editor model of the XPath a dispatcher selects responses with; a SOAP mock operation keeps
 * what is typed as its dispatch path.
 */
public class DispatchXPathGroovyEditorModel extends AbstractGroovyEditorModel {
    private String script;

    public DispatchXPathGroovyEditorModel(ModelItem modelItem, String script) {
        super(modelItem, "Dispatch XPath");
        this.script = script;
    }

    @Override
    public String getScript() {
        return script;
    }

    @Override
    public void setScript(String text) {
        String old = script;
        script = text;
        if (getModelItem() instanceof WsdlMockOperation) {
            ((WsdlMockOperation) getModelItem()).setScript(text);
        }
        notifyPropertyChanged("script", old, text);
    }
}
