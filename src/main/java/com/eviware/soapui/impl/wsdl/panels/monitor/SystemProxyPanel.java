/*
 * Panel that shows the current Windows system proxy and lets the user point it at the application
 * or reset it through a RestDiscoveryProxyController. Setting requires a confirmation dialog;
 * after setting, only the reset button is enabled, and after resetting only the set button is. The
 * status label is refreshed at construction and after each button press, so it reflects what the
 * controller reports.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ReadyApiCoreModule;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class SystemProxyPanel extends JPanel
{
   private final JLabel proxyLabel =  new JLabel();
   private final RestDiscoveryProxyController controller;
   private final JLabel httpSetupHeaderLabel;

   public SystemProxyPanel(RestDiscoveryProxyController controller)
   {
      super(new MigLayout());
      this.controller = controller;
      // One left inset is shared by the status label and the footnote so both line up indented
      // under the header.
      EmptyBorder textInsets = new EmptyBorder(0, 8, 0, 0);
      httpSetupHeaderLabel = new JLabel("System proxy settings (Windows only)");
      httpSetupHeaderLabel.setFont(httpSetupHeaderLabel.getFont().deriveFont(Font.BOLD));
      // Each "wrap" ends a MigLayout row, giving four rows: header, proxy status, buttons,
      // footnote.
      add(httpSetupHeaderLabel, "wrap");
      proxyLabel.setBorder(textInsets);
      add(proxyLabel, "wrap");
      JPanel buttonsPanel = new JPanel(new FlowLayout());
      buttonsPanel.setBorder(new EmptyBorder(0, 2, 0, 0));
      JButton setProxyButton = new JButton("Use " + ReadyApiCoreModule.READY_API_NAME + " as System proxy*");
      JButton resetProxyButton = new JButton("Reset proxy");
      // Reset starts disabled, so the set button must be used before reset can be pressed.
      resetProxyButton.setEnabled(false);

      setProxyButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            boolean confirmed = UISupport.confirmExtendedInfo("Warning", "Set system proxy confirmation",
                  "This will set the system proxy. Please do not force close " + ReadyApiCoreModule.READY_API_NAME + " during discovery, " +
                  "this will cause other applications that use the system proxy to stop working.", new Dimension(500, 200));
            // If the user declines, the buttons keep their state but the status label is still
            // refreshed.
            if(confirmed)
            {
               controller.setSystemProxyPorts();
               resetProxyButton.setEnabled(true);
               setProxyButton.setEnabled(false);
            }
            updateProxyStatusLabel();
         }
      });
      resetProxyButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Reset needs no confirmation and flips the buttons back so setting is possible again.
            controller.resetSystemProxyPorts();
            resetProxyButton.setEnabled(false);
            setProxyButton.setEnabled(true);
            updateProxyStatusLabel();
         }
      });

      buttonsPanel.add(setProxyButton);
      buttonsPanel.add(resetProxyButton);
      add(buttonsPanel, "wrap");
      // The asterisk ties this note to the asterisk on the set button's text.
      JLabel infoText = new JLabel("*Will be automatically reset when discovery is done or this window is closed.");
      infoText.setBorder(textInsets);
      add(infoText, "wrap");

      updateProxyStatusLabel();
   }

   private void updateProxyStatusLabel()
   {
      proxyLabel.setText("Current proxy: " + controller.getCurrentWindowsProxyString());
   }

   public void setTitleFont(Font font) {
      // Replaces the bold derived font set in the constructor.
      httpSetupHeaderLabel.setFont(font);
   }
}
