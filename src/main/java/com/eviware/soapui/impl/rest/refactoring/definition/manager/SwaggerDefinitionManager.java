/*
 * Builds the refactoring tree for an already imported Swagger/OpenAPI service: its resources,
 * methods and requests are mirrored under a node that wraps the existing service. On update, the
 * refactoring wizard opens on the Swing event thread.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SwaggerDefinitionManager extends AbstractDefinitionManager {

    Logger log = LogManager.getLogger(getClass());

    public SwaggerDefinitionManager() {
        super();
    }

    /**
     * Overloads the base initialize rather than overriding it: rs becomes the root node, and init
     * copies importedRest's children beneath it.
     */
    public boolean initialize(AbstractRestService rs, AbstractRestService importedRest, String url) {
        super.initialize(rs, url);
        boolean initialized = false;
        UISupport.setHourglassCursor();
        try {
            newService = new RestRefactoringService(rs);
            init(importedRest, newService);
            initialized = true;
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // Clears the service and location and returns false; newService may still hold a
            // partly built tree.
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
        // Deferred to the event thread, so failures inside the wizard are logged rather than
        // thrown to the caller.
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
}
