/*
 * Project overview panel showing the project's APIs as a tree, built on ModulePanelTreeBase over
 * the project's interfaces model item. The overrides decide which model items the tree accepts,
 * what appears when there are none, and how user actions are handled. Double-clicks are sorted by
 * item kind and API family into analytics events. The details link opens the interfaces desktop
 * panel, and the add button launches NewServiceAction.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.ClickAddApiEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickApisViewDetailsEvent;
import com.welvitro.analytics.impl.events.editor.project.DoubleClickApiEvent;
import com.welvitro.analytics.impl.events.editor.project.DoubleClickMethodEvent;
import com.welvitro.analytics.impl.events.editor.project.DoubleClickRequestEvent;
import com.welvitro.analytics.impl.events.editor.project.DoubleClickResourceEvent;
import com.welvitro.ready.ui.actions.NewServiceAction;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;

import javax.swing.BorderFactory;

public class ApisModulePanel extends ModulePanelTreeBase {

    private static final String NO_ITEMS_LABEL_TEXT = "No APIs";

    public ApisModulePanel(WsdlProjectPro project) {
        super(project.getInterfacesModelItem());
        // Draws a one-pixel line on the top and left edges only.
        setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, GlobalStyles.AutomationPanel.PANEL_BORDER_COLOR));
        addDragAndDropSupport();
    }

    @Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        // Only items of these four types are treated as project items for this tree.
        return ModelSupport.isOneOf(modelItem, Interface.class,
                Operation.class, Request.class, RestMethod.class);
    }

    @Override
    protected boolean supportsExpandingTreeNodes() {
        return true;
    }

    @Override
    protected Component getNoItemsComponent() {
        // When the project has no APIs, an import prompt takes the place of the tree.
        return EmptyApisPanelBuilder.createAndImportApi(getProject());
    }

    @Override
    protected String getNoItemsLabelText() {
        return NO_ITEMS_LABEL_TEXT;
    }

    @Override
    protected void doubleClicked(ModelItem modelItem) {
        sendAnalyticsDoubleClicked(modelItem);
    }

    /**
     * Classifies the item as REST or SOAP by its model type. For items of neither family
     * apiTypeName stays null and is passed on as null.
     */
    private void sendAnalyticsDoubleClicked(ModelItem modelItem) {
        boolean isRest = ModelSupport.isOneOf(
                modelItem,
                AbstractRestService.class,
                RestResource.class,
                RestMethod.class,
                RestRequest.class
        );

        boolean isSoap = ModelSupport.isOneOf(
                modelItem,
                WsdlInterface.class,
                WsdlOperation.class,
                WsdlRequest.class
        );

        String apiTypeName = null;

        if (isRest) {
            apiTypeName = "REST";
        } else if (isSoap) {
            apiTypeName = "SOAP";
        }

        sendAnalyticsDoubleClicked(modelItem, apiTypeName);
    }

    private void sendAnalyticsDoubleClicked(ModelItem modelItem, String apiTypeName) {
        // Checks run in order (service, resource, method, request), and the first match tracks one
        // event. Items matching none send nothing: a WsdlOperation counts as SOAP above but
        // matches no check here, so no event is tracked.
        boolean isService = ModelSupport.isOneOf(modelItem, AbstractRestService.class, WsdlInterface.class);

        if (isService) {
            Analytics.getAnalyticsManager().trackEvent(new DoubleClickApiEvent(apiTypeName));
            return;
        }

        if (modelItem instanceof RestResource) {
            Analytics.getAnalyticsManager().trackEvent(new DoubleClickResourceEvent());
            return;
        }

        if (modelItem instanceof RestMethod) {
            Analytics.getAnalyticsManager().trackEvent(new DoubleClickMethodEvent());
            return;
        }

        boolean isRequest = ModelSupport.isOneOf(modelItem, RestRequest.class, WsdlRequest.class);

        if (isRequest) {
            Analytics.getAnalyticsManager().trackEvent(new DoubleClickRequestEvent(apiTypeName));
        }
    }

    @Override
    protected String getLabel() {
        return "APIs";
    }

    @Override
    protected void onDetailsLinkPressed() {
        Analytics.getAnalyticsManager().trackEvent(new ClickApisViewDetailsEvent());
        UISupport.showDesktopPanel(getProject().getInterfacesModelItem());
    }

    @Override
    protected boolean isShowNavigatorRootHandles() {
        return true;
    }

    @Override
    protected void onAddButtonPressed() {
        Analytics.getAnalyticsManager().trackEvent(new ClickAddApiEvent());
        // Model-item selection is turned off while the new-service flow runs; the finally block
        // turns it back on even if the action throws. The action is invoked directly with a null
        // event.
        UISupport.setSelectModelItems(false);
        try {
            new NewServiceAction(getProject()).actionPerformed(null);
        } finally {
            UISupport.setSelectModelItems(true);
        }
    }
}
