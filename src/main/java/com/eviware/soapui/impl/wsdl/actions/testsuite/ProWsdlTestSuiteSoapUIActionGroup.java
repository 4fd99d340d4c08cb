/*
 * Supplies a test suite's action menu mappings, starting from the base group's list. For suites
 * whose project is not composite, it removes every mapping whose action id or name begins with
 * "Composite". A trailing SeperatorAction entry is then dropped.
 */
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class ProWsdlTestSuiteSoapUIActionGroup extends WsdlTestSuiteSoapUIActionGroup {
    public ProWsdlTestSuiteSoapUIActionGroup() {
    }

    public ProWsdlTestSuiteSoapUIActionGroup(String id, String label) {
        super(id, label);
    }

    public SoapUIActionMappingList<WsdlTestSuite> initActionMappings(WsdlTestSuite modelItem) {
        return new SoapUIActionMappingList<>(super.getActionMappings(modelItem));
    }

    @Override
    public SoapUIActionMappingList<WsdlTestSuite> getActionMappings(WsdlTestSuite modelItem) {
        SoapUIActionMappingList<WsdlTestSuite> actions = initActionMappings(modelItem);
        // Example: in a non-composite project, a mapping with id CompositeSave is collected and
        // removed, while in a composite project all mappings stay. A mapping that matches on both
        // id and name is collected twice, which removeAll handles.
        if (!((WsdlProjectPro) modelItem.getProject()).isComposite()) {
            SoapUIActionMappingList<WsdlTestSuite> compositeActions = new SoapUIActionMappingList<>();
            for (SoapUIActionMapping<WsdlTestSuite> mapping : actions) {
                if (mapping.getActionId() != null) {
                    if (mapping.getActionId().startsWith("Composite")) {
                        compositeActions.add(mapping);
                    }
                }
                if (mapping.getName() != null) {
                    if (mapping.getName().startsWith("Composite")) {
                        compositeActions.add(mapping);
                    }
                }
            }
            actions.removeAll(compositeActions);
        }

        // Only the last entry is checked, so at most one mapping is removed here.
        if (actions.get(actions.size() - 1).getActionId().equals("SeperatorAction")) {
            actions.remove(actions.size() - 1);
        }
        return actions;
    }

}
