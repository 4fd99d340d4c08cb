/*
 * Shows the project's APIs overview as the component of the desktop panel for the interfaces node.
 * The overview and the project view that wraps it are built together on the first getComponent
 * call and are released together when the panel is released.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.tree.nodes.support.InterfacesModelItem;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.history.view.ApisOverview;
import com.welvitro.ready.history.view.ProjectView;

import javax.swing.JComponent;

public class ApisOverviewPanel extends ModelItemDesktopPanel<InterfacesModelItem> {
    private SoapUIProViewFactory soapUIViewFactory;
    private ProjectView projectView;
    private ApisOverview apisOverview;

    public ApisOverviewPanel(InterfacesModelItem interfacesModelItem, SoapUIProViewFactory soapUIViewFactory) {
        super(interfacesModelItem);
        this.soapUIViewFactory = soapUIViewFactory;
    }

    @Override
    public JComponent getComponent() {
        // Built once; later calls return the same projectView.
        if(apisOverview == null) {
            // The cast requires that the owning project is a WsdlProjectPro.
            WsdlProjectPro wsdlProject = (WsdlProjectPro) getModelItem().getProject();
            apisOverview = soapUIViewFactory.createApisOverview(wsdlProject);
            projectView = soapUIViewFactory.createProjectView(wsdlProject, apisOverview);
        }
        return projectView;
    }

    @Override
    public boolean onClose(boolean canCancel) {
        return super.onClose(canCancel);
    }

    @Override
    protected boolean release(){
        // The null checks cover a panel that was released before its component was ever requested.
        if(projectView != null){
            projectView.release();
        }
        if(apisOverview != null){
            apisOverview.release();
        }
        return super.release();
    }
}
