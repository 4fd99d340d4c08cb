package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.model.ModelItem;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Resolves the URL protocols report templates use while one report of a model item is filled:
 * "logo:" images through LogoProtocolHandler. Other protocols get null, so the default handlers
 * apply.
 */
public class SoapUIJReportProtocolFactory implements URLStreamHandlerFactory {
    public static final String LOGO_PROTOCOL = "logo";

    private ModelItem modelItem;
    private LogoProtocolHandler logoHandler;

    public SoapUIJReportProtocolFactory(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public synchronized URLStreamHandler createURLStreamHandler(String protocol) {
        if (LOGO_PROTOCOL.equals(protocol)) {
            if (logoHandler == null) {
                logoHandler = new LogoProtocolHandler();
            }
            return logoHandler;
        }
        return null;
    }

    /**
     * Drops the handlers and the model item once the report is filled.
     */
    public synchronized void release() {
        // After release, getModelItem returns null, and a later logo request makes a new handler.
        logoHandler = null;
        modelItem = null;
    }
}
