/*
 * Modal confirmation dialog that offers two box selectors: run the whole test suite, or add data
 * to it. Choosing one fires BoxSelectorChange. That listener either runs the suite in its desktop
 * panel and opens the transaction log, or closes this dialog and opens
 * CreateMultipleDataSourceDialog when the suite has test cases. Both branches record an analytics
 * event.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ConfirmCreateDataSourceEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.ConfirmRunEvent;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.BoxSelectorStyle;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MultipleTestCaseRunOrDataSourceDialog extends JDialog {
    /**
     * Message bundle looked up by this class; it supplies every label, description and action text
     * below.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(MultipleTestCaseRunOrDataSourceDialog.class);

    private WsdlTestSuite testSuite;
    /**
     * Kept as fields so the listener can ask which selector is selected.
     */
    private BoxSelector<String> runTestSuite;
    private BoxSelector<String> addData;

    public MultipleTestCaseRunOrDataSourceDialog(WsdlTestSuite testSuite) {
        this.testSuite = testSuite;
        // One growing, filling column and row, so the selector panel takes the remaining space
        // under the docked description.
        JPanel dialogPanel = new JPanel(new MigLayout("", "grow,fill", "grow,fill"));
        setContentPane(dialogPanel);
        dialogPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        setTitle("Confirmation");
        dialogPanel.add(createDescription(), "dock north, gap 5 5 5 5");
        dialogPanel.add(createMainPanel(), "al center");
        setIconImages(UISupport.getFrameIcons());
        setLocationRelativeTo(UISupport.getMainFrame());
        // Adds the Escape key handling from DialogSupport.
        DialogSupport.addEscapeAction(this);
        setModal(true);
        setResizable(false);
        // Sized to its content only after all panels are added; the dialog is modal and not
        // resizable.
        pack();
        repaint();
    }

    private JPanel createMainPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 30, 0));
        panel.setBackground(GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND);
        runTestSuite = new BoxSelector<>(
                messages.get("MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Label"),
                messages.get("MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Description"),
                messages.get("MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Action"),
                BoxSelectorStyle.getExternalBoxSelectorStyle());

        // Unlike runTestSuite, this selector also receives the Pro license manager and this dialog
        // as arguments.
        addData = new BoxSelector<>(
                messages.get("MultipleTestCaseRunOrDataSourceDialog.AddData.Label"),
                messages.get("MultipleTestCaseRunOrDataSourceDialog.AddData.Description"),
                messages.get("MultipleTestCaseRunOrDataSourceDialog.AddData.Action"),
                true,
                StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro),
                this,
                BoxSelectorStyle.getExternalBoxSelectorStyle());

        // Grouped so that one listener sees changes to the selected value of either selector.
        BoxSelectorGroup<String> boxSelectorGroup = new BoxSelectorGroup<>(
                Arrays.asList(
                        runTestSuite,
                        addData));

        boxSelectorGroup.addSelectedValueChangeListener(new BoxSelectorChange());

        panel.add(boxSelectorGroup);
        return panel;
    }

    private JPanel createDescription(){
        JPanel panel = new JPanel(new MigLayout("wrap", "[fill,grow]", "[fill,grow][fill,grow]"));
        panel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

        JLabel title = new JLabel();
        // Wrapped in HTML so the label can carry a font color.
        title.setText(new StringBuilder()
                .append("<html><font color='#1270AA'>")
                .append(messages.get("MultipleTestCaseRunOrDataSourceDialog.DialogTitle.Description"))
                .append("</font></html>")
                .toString());
        title.setFont(GlobalStyles.bigTitleFont());
        title.setHorizontalAlignment(JLabel.CENTER);

        panel.add(title);

        JLabel description = new JLabel();
        description.setText(new StringBuilder()
                .append("<html><font color='#686868'>")
                .append(messages.get("MultipleTestCaseRunOrDataSourceDialog.Dialog.Question"))
                .append("</font></html>")
                .toString());
        description.setFont(GlobalStyles.subTitleFont());
        description.setHorizontalAlignment(JLabel.CENTER);

        panel.add(description);

        return panel;
    }

    /**
     * Reacts to any change of the group's selection and checks runTestSuite first, so the first
     * branch wins if both report selected.
     */
    private class BoxSelectorChange implements PropertyChangeListener {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (runTestSuite.isSelected()) {
                    // Brings the suite's desktop panel to the front; the cast expects a
                    // ProWsdlTestSuiteDesktopPanel.
                    ProWsdlTestSuiteDesktopPanel panel = (ProWsdlTestSuiteDesktopPanel) UISupport.selectAndShow(testSuite);
                    panel.runModelItem(false);
                    panel.showSingleTransactionLog(null, testSuite);
                    // Resolves to the enclosing dialog's setVisible, because the listener is not a
                    // component.
                    setVisible(false);
                    Analytics.getAnalyticsManager().trackEvent(new ConfirmRunEvent());
                } else if (addData.isSelected()) {
                    // Hidden before the data dialog opens, so the two modal dialogs are not
                    // stacked.
                    MultipleTestCaseRunOrDataSourceDialog.this.setVisible(false);
                    // With no test cases, no data dialog opens, but the create event is still
                    // tracked.
                    if (!testSuite.getTestCaseList().isEmpty()) {
                        UISupport.showDialog(new CreateMultipleDataSourceDialog(testSuite));
                    }

                    Analytics.getAnalyticsManager().trackEvent(new ConfirmCreateDataSourceEvent());
                }
            }
    }
}
