/*
 * Base for project-overview module panels tied to a license. It builds the header row and shows a
 * try-or-buy button that reflects the license state of one module. That state is read at
 * construction and read again whenever a license-updated or license-lost message names this
 * panel's module. The message handlers only forward the module name, and the UI work is queued
 * onto the Swing event thread. Subclasses supply the module through getLicensedModule and the
 * header text through getLabel.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.actions.EmptyAction;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.ClickBuyLoadUIProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickBuyServiceVProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickBuySoapUIProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickTryLoadUIProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickTryServiceVProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickTrySoapUIProEvent;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public abstract class LicensedModulePanel extends ModulePanelTreeBase {
    private final static MessageSupport messages = MessageSupport.getMessages(LicensedModulePanel.class );

    private final LicenseStateManager licenseStateManager;
    private JLabel headerLabel;
    /**
     * Created lazily the first time an offer is needed. It stays null while the module needs
     * neither a try nor a buy offer.
     */
    private JButton acquireLicenseButton;
    /**
     * Both actions are created once and reused when the button switches between offers.
     */
    private TryProLicenseAction tryProLicenseAction;
    private BuyProLicenseAction buyProLicenseAction;
    private static final String HEADER_ACCESSIBLE_LABEL = "Add new %s";


    public LicensedModulePanel(ProjectTopModelItem treeRootModelItem, LicenseStateManager licenseStateManager, LicensedModule licensedModule) {
        super(treeRootModelItem);
        this.licenseStateManager = licenseStateManager;
        updateAcquireLicenseButtonState(licensedModule);
    }

    @Override
    protected JPanel buildHeaderPanel() {
        // Four cells: label, acquire button, details link pushed right, and add button. With
        // hidemode 2, a hidden acquire button shrinks to zero size.
        JPanel headerPanel = new JPanel(new MigLayout("hidemode 2", "0[]10[]push[]10[]0", "0[]0"));
        headerLabel = buildHeaderLabel();
        headerPanel.add(headerLabel);
        JButton addButton = buildAddButton();
        String labelText = headerLabel.getText();
        // Gives screen readers a name such as "Add new Functional Tests", built from the label's
        // current text.
        addButton.getAccessibleContext().setAccessibleName(String.format(LicensedModulePanel.HEADER_ACCESSIBLE_LABEL, labelText));
        headerPanel.add(buildDetailsLink(), "gaptop 5, cell 2 0");
        headerPanel.add(addButton, "gaptop 5, cell 3 0");
        return headerPanel;
    }

    /**
     * With a valid license, Buy is offered only if a trial license exists. With an invalid
     * license, Try is offered when trial activation is available and Buy otherwise, so exactly one
     * offer appears. A valid license with no trial hides the button.
     */
    private void updateAcquireLicenseButtonState(LicensedModule licensedModule) {
        LicenseManagerService licenseManagerService = licenseStateManager.getForModule( licensedModule );
        boolean isBuyPro = LicenseUtil.trialLicenseExists(licenseManagerService);
        boolean isTryPro = false;
        if( !licenseManagerService.isLicenseValid() ) {
            isTryPro = LicenseUtil.isTrialActivationAvailable( getLicensedModule() );
            isBuyPro = !isTryPro;
        }

        // When there is nothing to offer and no button yet, the header is left untouched.
        if( !isTryPro && !isBuyPro && acquireLicenseButton == null) {
            return;
        }

        if( acquireLicenseButton == null )
        {
            // EmptyAction is a placeholder; the real try or buy action is set just below.
            acquireLicenseButton = ButtonFactory.screenLevelActionButton(new EmptyAction(),"").withHeight( 20 );
            headerPanel.add(acquireLicenseButton, "cell 1 0");
        }

        if( isTryPro ) {
            if( tryProLicenseAction == null ) {
                tryProLicenseAction = new TryProLicenseAction();
            }
            acquireLicenseButton.setAction(tryProLicenseAction);
            acquireLicenseButton.setVisible(true);
        } else if( isBuyPro ) {
            if( buyProLicenseAction == null ) {
                buyProLicenseAction = new BuyProLicenseAction();
            }
            acquireLicenseButton.setAction(buyProLicenseAction);
            acquireLicenseButton.setVisible(true);
        } else {
            acquireLicenseButton.setVisible(false);
        }

    }

    protected abstract LicensedModule getLicensedModule();

    private void updateLicenseInfoInUI(String licensedModuleName) {

        // Messages about other modules are ignored.
        if( LicenseUtil.nameMatchesModule( licensedModuleName, getLicensedModule() ) ) {
            // Queued on the event thread because the handlers are called from the message
            // subscription, where the UI must not be touched.
            SwingUtilities.invokeLater(() -> {
                headerLabel.setText( getLabel() );
                // The module is looked up from the message's name rather than taken from
                // getLicensedModule.
                updateAcquireLicenseButtonState( LicensedModule.getLicensedModuleForName( licensedModuleName ) );
            } );
        }
    }

    @Handler // do not touch ui in the subscription
    void handleLicenseUpdated(LicenseUpdatedMessage licenseUpdatedMessage) {
        updateLicenseInfoInUI( licenseUpdatedMessage.getLicensedModuleName() );
    }

    @Handler // do not touch ui in the subscription
    void handleLicenseLost(LicenseLostMessage licenseLostMessage) {
        updateLicenseInfoInUI( licenseLostMessage.getLicensedModuleName() );
    }

    private class TryProLicenseAction extends AbstractAction {

        TryProLicenseAction() {
            super( LicensedModulePanel.messages.get("LicensedModulePanel.Try.Pro.Action.Name" ));
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            com.welvitro.analytics.api.ActionEvent event = getActionEvent( getLicensedModule() );
            if( event != null ) {
                Analytics.getAnalyticsManager().trackEvent(event);
            }
            LicenseUtil.tryToGetLicense(getLicensedModule(), "TryProLicenseAction");
        }

        /**
         * SoapUIPro and SoapUING share one event. Any other module yields null, so nothing is
         * tracked, but the license request below still runs.
         */
        private com.welvitro.analytics.api.ActionEvent getActionEvent(LicensedModule licensedModule) {
            switch( licensedModule ) {
                case SoapUIPro :
                case SoapUING : return new ClickTrySoapUIProEvent();
                case LoadUI : return new ClickTryLoadUIProEvent();
                case ServiceV : return new ClickTryServiceVProEvent();
                default :
                    return null;
            }
        }
    }

    private class BuyProLicenseAction extends AbstractAction {
        BuyProLicenseAction() {
            super( LicensedModulePanel.messages.get( "LicensedModulePanel.Buy.Pro.Action.Name" ) );
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            com.welvitro.analytics.api.ActionEvent event = getActionEvent( getLicensedModule() );
            if( event != null ) {
                Analytics.getAnalyticsManager().trackEvent(event);
            }
            LicenseUtil.acquirePro( getLicensedModule(), "BuyProLicenseAction" );
        }

        /**
         * Mirrors the try mapping with buy events; null for unlisted modules.
         */
        private com.welvitro.analytics.api.ActionEvent getActionEvent(LicensedModule licensedModule) {
            switch( licensedModule ) {
                case SoapUIPro :
                case SoapUING : return new ClickBuySoapUIProEvent();
                case LoadUI : return new ClickBuyLoadUIProEvent();
                case ServiceV : return new ClickBuyServiceVProEvent();
                default :
                    return null;
            }
        }
    }
}
