/*
 * Static helpers that decide access to message exchanges, mock responses and editors by asking the
 * static license facade. Two base checks, userHasAccessToSoapUING and userHasAccessToServiceV, are
 * combined with type tests on the item.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.rest.panels.mock.MockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.submit.WsdlMessageExchange;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStepResult;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.ModuleLicenseInfo;

import java.util.List;

public class LicenseCheckUtils {

    /**
     * A mock result needs userHasAccessToServiceV, and a history exchange or step result needs
     * userHasAccessToSoapUING; any other type, or a null exchange, gives false.
     */
    public static boolean hasLicenseForMessageExchangeModelItem(MessageExchangeModelItem modelItem) {
        MessageExchange messageExchange = modelItem.getMessageExchange();
        if (messageExchange instanceof MockResultMessageExchange) {
            return userHasAccessToServiceV();
        }
        else if (messageExchange instanceof TestStepHistoryMessageExchange || messageExchange instanceof MessageExchangeTestStepResult) {
            return userHasAccessToSoapUING();
        }
        return false;
    }

    public static boolean hasLicenseForWsdlMessageExchange(WsdlMessageExchange messageExchange) {
        // A request step result needs the first check and a mock result exchange needs the second;
        // any other type gives false.
        if ((messageExchange instanceof WsdlTestRequestStepResult && userHasAccessToSoapUING()) ||
                (messageExchange instanceof WsdlMockResultMessageExchange && userHasAccessToServiceV())) {
            return true;
        }
        return false;
    }

    public static boolean userHasAccessToSoapUING(){
        // Asks that module's license manager directly; userHasAccessToSecurePro queries the same
        // module through isValidLicensePresent.
        return StaticLicenseFacade
                .getLicenseManager(LicensedModule.SoapUIPro)
                .isLicenseValid();
    }

    public static boolean userHasAccessToServiceV(){
       // The facade chooses which module to check.
       return StaticLicenseFacade.isValidLicensePresent(StaticLicenseFacade.getVirtServerOrServiceVModule());
    }

    public static boolean isMockTestStepResponse(WsdlMockResponse modelItem) {
        // A null mock operation gives false; otherwise the result is true only when its mock
        // service is a WsdlTestMockService.
        if (modelItem.getMockOperation() != null && modelItem.getMockOperation().getMockService() instanceof WsdlTestMockService){
            return true;
        }
        return false;
    }

    public static EditorView<?> createUnlicensedEditorView(String viewId, Editor editor) {
        // The editor must be an XmlEditor, or the cast throws ClassCastException.
        return new UnlicensedEditorView(viewId, (XmlEditor) editor);
    }

    public static boolean userHasAccessToMockResponse(WsdlMockResponse modelItem) {
        // && binds tighter than ||, so userHasAccessToServiceV alone is enough; otherwise the
        // response must be a test-step response and userHasAccessToSoapUING must pass.
        if (isMockTestStepResponse(modelItem) && userHasAccessToSoapUING() || userHasAccessToServiceV()){
            return true;
        }
        return false;
    }

    public static boolean userHasAccessToSecurePro() {
        return StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro);
    }

    public static boolean hasAtLeastOneProLicense(List<LicenseManagerService> readyApiLicenseManagers) {
        // Managers without a valid license or with null license info are skipped; the first
        // professional one returns true, and an empty list gives false.
        for (LicenseManagerService licenseManager : readyApiLicenseManagers) {
            if (! licenseManager.isLicenseValid()) { continue; }
            ModuleLicenseInfo licenseInfo = licenseManager.getLicenseInfo();
            if (licenseInfo != null && licenseInfo.isProfessional()) {
                return true;
            }
        }
        return false;
    }
}
