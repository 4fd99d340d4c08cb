package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.support.CancelException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reading this kind of definition is host work that is not part of this build: it reports the
 * definition as unsupported.
 */
public class WadlImporter {
    private final AbstractRestService service;

    public WadlImporter(AbstractRestService service) {
        this.service = service;
    }

    /** Checks that a service has what a WADL update needs: a name. */
    public static void miniRestProjectValidator(AbstractRestService service) throws ReadyApiXmlException {
        if (service == null || service.getName() == null) {
            throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "No REST service to update");
        }
    }

    public RestService initFromWadl(String url) throws ReadyApiXmlException, CancelException {
        throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "WADL definitions cannot be read in this build: " + url);
    }

    public RestRefactoringService loadRestRefactorServer(String url, boolean update) throws ReadyApiXmlException {
        throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "WADL definitions cannot be read in this build: " + url);
    }

    public AbstractRestService getService() {
        return service;
    }
}
