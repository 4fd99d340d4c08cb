/*
 * Loads a RAML document from the stored location into the refactoring tree and, on update, opens
 * the refactoring wizard on the Swing event thread.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.support.RamlImporter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RamlDefinitionManager extends AbstractDefinitionManager{

    /**
     * This logger hides the base field; methods of the base class still log through their own.
     */
    Logger log = LogManager.getLogger(getClass());
    @Override
    public boolean initialize(AbstractRestService rs, String url) {
        super.initialize(rs, url);
        boolean initialized = false;
        UISupport.setHourglassCursor();
        try {
            // The importer builds the whole refactoring tree, so the base init walk is not used
            // here.
            newService = RamlImporter.importRaml(uri);
            initialized = true;
        }
        catch (Exception e){
            log.error(e.getMessage(), e);
            // On failure the stored service and location are cleared and false is returned; the
            // finally block restores the cursor on both paths.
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
        // invokeLater defers the dialog, so this method returns before it opens, and errors from
        // it are only logged.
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
