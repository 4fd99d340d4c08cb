/*
 * Loads a WADL definition for an existing REST service into a refactoring tree and opens the
 * refactoring wizard for it on the Swing event thread. initialize first refuses services detected
 * as Swagger/OpenAPI and shows an error. Invalid XML is reported through an invalid-definition
 * message.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;

import javax.swing.SwingUtilities;

public class WadlDefinitionManager extends AbstractDefinitionManager{

    /**
     * Localized texts for this class, used for the incompatibility error.
     */
    private static final MessageSupport messages = MessageSupport.getMessages( WadlDefinitionManager.class );

    @Override
    public boolean initialize(AbstractRestService rs, String url) {
        super.initialize(rs, url);
        boolean initialized = false;
        UISupport.setHourglassCursor();
        try {
            if(!isCompatibleWithWadl(rs)){
                // The finally block still resets the cursor on this early return; unlike the
                // failure paths below, the stored service and location are kept.
                return false;
            }
            WadlImporter importer = new WadlImporter(rs);
            newService = importer.loadRestRefactorServer(uri, false);
            initialized = true;
        }
        catch (ReadyApiXmlException ex){
            // Logs through the logger inherited from the base class. XML failures clear state and
            // show an invalid-definition dialog naming the url; the general catch below shows
            // nothing.
            log.warn(ex);
            finalize();
            UISupport.showInvalidDefinitionExceptionMessage(new InvalidDefinitionException(url, ex));
            return initialized;
        }
        catch (Exception ex){
            log.warn(ex);
            finalize();
            return initialized;
        }
        finally {
            UISupport.resetCursor();
        }
        return initialized;
    }

    @Override
    public void updateDefinition() throws ReadyApiException {
        // Deferred to the event thread, so the call returns at once and wizard errors are only
        // logged.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                try{
                    showRefactoringDialog();
                }
                catch (Exception e){
                    log.error(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void importDefinition() throws ReadyApiException {
        throw new ReadyApiException("Method does not implemented");
    }

    @Override
    public void exportDefinition() throws ReadyApiException {
        throw new ReadyApiException("Method does not implemented");
    }

    /**
     * Returns false only for Swagger/OpenAPI services, after showing an error built from the
     * message template with that type name; any other service passes.
     */
    private boolean isCompatibleWithWadl(AbstractRestService rs){
        String serviceType = "";
        boolean compatible = true;
        if(JsonServiceUtils.isSwagger((Interface)rs)){
            serviceType = "Swagger/OpenAPI";
            compatible = false;
        }
        if(!compatible){
            UISupport.showErrorMessage(String.format(messages.get("WadlDefinitionManager.NotCompatible"), serviceType));
        }
        return compatible;
    }
}
