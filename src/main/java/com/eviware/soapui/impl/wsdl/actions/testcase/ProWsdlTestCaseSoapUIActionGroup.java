/*
 * Filters the action mappings inherited for test case menus. In projects that are not composite it
 * drops every mapping whose action id or name starts with "Composite", then removes a separator
 * left at the end.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

import java.util.Iterator;

public class ProWsdlTestCaseSoapUIActionGroup extends WsdlTestCaseSoapUIActionGroup
{

   public ProWsdlTestCaseSoapUIActionGroup(String id, String name)
   {
      super(id, name);
   }

   public SoapUIActionMappingList<WsdlTestCase> getActionMappings(WsdlTestCase modelItem)
   {
      SoapUIActionMappingList<WsdlTestCase> actions = new SoapUIActionMappingList<WsdlTestCase>(super.getActionMappings(modelItem));

      // remove Composite actions from non-Composite projects
      if (!((WsdlProjectPro) modelItem.getTestSuite().getProject()).isComposite())
      {
         // A mapping matching on both id and name is collected twice, which removeAll tolerates.
         SoapUIActionMappingList<WsdlTestCase> compositeActions = new SoapUIActionMappingList<WsdlTestCase>();

         for (Iterator iterator = actions.iterator(); iterator.hasNext(); )
         {
            SoapUIActionMapping<WsdlTestCase> tc = (SoapUIActionMapping<WsdlTestCase>) iterator.next();
            if (tc.getActionId() != null && tc.getActionId().startsWith("Composite"))
               compositeActions.add(tc);

            if (tc.getName() != null && tc.getName().startsWith("Composite"))
               compositeActions.add(tc);
         }

         actions.removeAll(compositeActions);
      }

      // Requires at least one remaining mapping and a non-null action id on the last one.
      if (actions.get(actions.size() - 1).getActionId().equals("SeperatorAction"))
         actions.remove(actions.size() - 1);

      return actions;
   }
}
