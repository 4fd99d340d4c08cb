/*
 * Base Swing panel for a traffic-recording view: it holds the card layouts, tab labels, selection
 * boxes and counters that subclasses create and arrange, and it refreshes the time and transaction
 * labels when the controller reports property changes. The constructor only creates the four
 * CardLayouts, so panels, labels and boxes stay null until a subclass assigns them;
 * propertyUpdated, addTabs, release and the listeners all rely on them being set. Focusing a tab
 * label shows the discoveryView card named by its text and makes it the single active tab. The two
 * selection boxes are kept in step by ComboBoxActionListener, and buildInternalBrowserPanel loads
 * a theme-matched instructions page into an embedded web view.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryFilterItemAPI;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.impl.discovery.DiscoveryView;
import com.welvitro.ready.impl.discovery.PropertyUpdatedListener;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.ready.ui.style.gradient.GradientTab;
import com.welvitro.soapui.ui.components.combobox.ComboBox;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.IOUtils;

public abstract class AbstractDiscoveryView extends ReadyApiModulePanel implements DesktopPanel, Releasable, PropertyUpdatedListener {


    protected JPanel topToolbar;
    protected CardLayout discoveryLayout;
    protected CardLayout contentLayout;
    protected CardLayout optionLayout;
    protected CardLayout toolbarLayout;
    protected Component containingView;
    protected JPanel discoveryView;
    protected JPanel contentView;
    protected JPanel recordOptionView;
    protected DiscoveryTransactionView transactionView;
    protected ComboBox<RestDiscoveryMethod> browserBox;
    protected ComboBox<RestDiscoveryMethod> proxyBox;
    protected GradientLabel setupButton;
    protected GradientLabel transactionButton;
    /**
     * Labels that TabFocusListener deactivates together; addTabs fills it, so both tab labels must
     * exist before it is called.
     */
    protected List<GradientLabel> tabs = new ArrayList<>();
    protected final RestDiscoveryProxyController controller;
    protected DiscoveryFilterItemBase filterItem;
    protected JLabel transactionCounter;
    protected JLabel timeLabel;
    protected boolean portIsChanging = false;

    /**
     * Resource paths, resolved against the DiscoveryView class; buildInternalBrowserPanel picks
     * one through ThemeUtils.isLightTheme.
     */
    protected static final String LIGHT_THEME_HTML = "/com/welvitro/servicev/view/discovery/discoveryInstructions.html";
    protected static final String DARK_THEME_HTML = "/com/welvitro/servicev/view/discovery/discoveryInstructionsDark.html";
    /**
     * TabFocusListener passes a label's text as the card name to discoveryLayout, so cards must be
     * added under these same strings; only TRANSACTIONS_BUTTON also marks transactions as viewed.
     */
    protected static final String SETUP_BUTTON = "Setup";
    protected static final String TRANSACTIONS_BUTTON = "Transactions";
    protected static final String SETUP_LABEL_ACCESSIBLE_NAME = "SetupTab";
    protected static final String TRANSACTION_LABEL_ACCESSIBLE_NAME = "TransactionsTab";
    protected static final String URL_FIELD_ACCESSIBLE_NAME = "urlField";
    protected static final String TRANSACTIONS_LABEL_TEXT = "Transactions: ";
    protected static final String TIME_LABEL_TEXT = "Time: ";
    protected static final String RECORD_LABEL_TEXT = "Record";
    protected static final String RECORD_BUTTON_ICON_PATH = "/record.gif";
    protected static final String RECORD_BUTTON_RECORD_TEXT = "Record";
    protected static final String RECORD_BUTTON_PAUSE_TEXT = "Pause";
    protected static final String GO_BUTTON_TEXT = "Go";
    protected static final String ENTER_URL_HINT_TEXT = "Enter URL...";

    public AbstractDiscoveryView(RestDiscoveryController restDiscoveryController) {
        controller = restDiscoveryController;
        // Zero insets and a single growing, filling column and row, so one child fills the whole
        // panel.
        this.setLayout(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
        this.discoveryLayout = new CardLayout();
        this.contentLayout = new CardLayout();
        this.optionLayout = new CardLayout();
        this.toolbarLayout = new CardLayout();
    }

    @Override
    public void propertyUpdated(String name, String oldValue, String newValue) {
        // Only the names "time" and "transactions" are handled and any other name is ignored; a
        // null name throws NullPointerException, and the matching label must already exist.
        if (name.equals("time")) {
            timeLabel.setText(newValue);
        } else if (name.equals("transactions")) {
            transactionCounter.setText(newValue);
        }
    }

    protected GradientLabel createGradientLabelWith(String name, GradientLabel.Rounded rounded, String accessibleName) {
        GradientLabel gradientLabel = GradientTab.gradientTab(name, rounded);
        // The accessible name goes on the inner JLabel returned by getLabel, not on the wrapping
        // GradientLabel.
        gradientLabel.getLabel().getAccessibleContext().setAccessibleName(accessibleName);
        return gradientLabel;
    }

    protected void addTabs() {
        // Setup is added first, then Transactions; each entry must be non-null because focus
        // handling calls deactivate and getActive on every tab.
        tabs.add(setupButton);
        tabs.add(transactionButton);
    }

    @Override
    public void release() {
        // transactionView must be non-null here; the first call sets it to null, so this must run
        // at most once.
        transactionView.release();
        transactionView = null;
        contentView = null;
    }

    @Override
    public String getTitle() {
        return "Recording Overview";
    }

    @Override
    public String getDescription() {
        return "Description";
    }

    public boolean dependsOn(ModelItem modelItem) {
        return false;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    protected WebViewBasedBrowserComponent buildInternalBrowserPanel() {
        WebViewBasedBrowserComponent webViewBasedBrowserComponent = WebViewBasedBrowserComponentFactory.createBrowserComponent(false);
        try {
            // The page is read into a string and handed to the web view; ExternalOpener is
            // registered under "externalOpener" so script on the page can call
            // openInExternalBrowser. On IOException the component is returned without this content
            // or handler.
            String instructions = IOUtils.toString(DiscoveryView.class.getResourceAsStream(ThemeUtils.isLightTheme() ? LIGHT_THEME_HTML : DARK_THEME_HTML));
            webViewBasedBrowserComponent.setContent(instructions, "text/html");
            webViewBasedBrowserComponent.addJavaScriptEventHandler("externalOpener", new ExternalOpener());
        } catch (IOException e) {
        }
        return webViewBasedBrowserComponent;
    }

    public void setContainingView(Component containingView) {
        this.containingView = containingView;
    }

    /**
     * Object exposed to page script; it passes the given URL directly to SoapUITools.openURL.
     */
    private static class ExternalOpener {
        public void openInExternalBrowser(String url) {
            SoapUITools.openURL(url);
        }
    }

    public class ComboBoxActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source instanceof ComboBox) {
                ComboBox sourceComboBox = (ComboBox) source;
                // Whichever box fired, the other one gets the same item: a source that is proxyBox
                // updates browserBox, and any other ComboBox updates proxyBox.
                ComboBox bindedComboBox = sourceComboBox == proxyBox ? browserBox : proxyBox;
                bindedComboBox.setSelectedItem(sourceComboBox.getSelectedItem());
            }
        }
    }

    public class TabFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent e) {
            Object source = e.getSource();
            if (source instanceof GradientLabel) {
                GradientLabel label = (GradientLabel) source;
                String labelText = label.getText();
                // The label text doubles as the card name, so the Setup label shows the card added
                // as "Setup".
                discoveryLayout.show(discoveryView, labelText);
                // Every tab is cleared first and then the focused one is activated, so exactly one
                // tab stays highlighted.
                tabs.forEach(GradientLabel::deactivate);
                label.activate();
                // Only a filter item of the DiscoveryFilterItemAPI type is told that the
                // transactions were seen.
                if (labelText.equals(TRANSACTIONS_BUTTON) && filterItem instanceof DiscoveryFilterItemAPI) {
                    ((DiscoveryFilterItemAPI) filterItem).setTransactionsViewed();
                }
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            // The losing label is deactivated only when some other tab is already active. If focus
            // moves from Setup to, say, a text field and no other tab is active, Setup stays
            // highlighted.
            if (tabs.stream().filter(tab -> tab.getActive() && !e.getSource().equals(tab)).toArray().length > 0) {
                Object source = e.getSource();
                if (source instanceof GradientLabel) {
                    GradientLabel label = (GradientLabel) source;
                    label.deactivate();
                }
            }
        }
    }


}
