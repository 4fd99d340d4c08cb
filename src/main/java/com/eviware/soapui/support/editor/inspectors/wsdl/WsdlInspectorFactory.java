/*
 * Offers the WSDL inspector on both the request and the response editors of WsdlRequest items, and
 * only while a valid license for the checked module is present. Both methods build a fresh
 * WsdlInspector for the request's operation. Returning null tells the caller to show no inspector.
 */
package com.eviware.soapui.support.editor.inspectors.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

public class WsdlInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
   public static final String INSPECTOR_ID = "WSDL";

   @Override
   public String getInspectorId()
   {
      return INSPECTOR_ID;
   }

   @Override
   public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
   {
      // The license is checked on every call, so whether the inspector appears can differ from one
      // editor to the next.
      if( modelItem instanceof WsdlRequest && StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) ) {
         return new WsdlInspector(((WsdlRequest)modelItem).getOperation());
      }

      return null;
   }

   @Override
   public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
   {
      if( modelItem instanceof WsdlRequest && StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) ) {
         return new WsdlInspector(((WsdlRequest)modelItem).getOperation());
      }

      return null;
   }
}
