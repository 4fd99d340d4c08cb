/*
 * Shows one radio button, with a description underneath, for each discovery method created from
 * the DiscoveryMethodFactory instances registered with the core. An item listener on each button
 * records its method in selectedMethod. load restores the stored choice from settings under prefix
 * plus "@discoveryType", or falls back to the first button. save writes the selected method's
 * label back under the same key. Selecting a button in code also fires the listener, so after load
 * getSelectedMethod returns a method whenever at least one method exists.
 */
package com.welvitro.ready.ui.project.discoverapi;

import com.eviware.soapui.impl.actions.DiscoveryMethod;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.model.settings.Settings;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class DiscoverApiPanel extends JPanel {

	private static final String DISCOVERY_TYPE = "Select how to record HTTP/HTTPS traffic to your web API:";
	private static final int EMPTY_BORDER = 0;
	private static final int LIGHT_LABLE_LEFT_MARGIN = 20;
	/**
	 * Appended to the caller's prefix to form the settings key that load and save share.
	 */
	private static final String DISCOVERY_TYPE_SETTING = "@discoveryType";

	private ButtonGroup discoveryRadioGroup;
	private JPanel radioPanel;
	private DiscoveryMethod selectedMethod;
	private List<DiscoveryMethod> discoveryMethods;

	public DiscoverApiPanel() {
		discoveryMethods = getAllDiscoveryMethods();

		buildComponent();
	}

	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
		if (radioPanel != null) {
			radioPanel.setBackground(background);
		}
	}

	private List<DiscoveryMethod> getAllDiscoveryMethods() {
		List<DiscoveryMethodFactory> factories = ApplicationEnvironment.getSoapUICore().getFactoryRegistry().getFactories(DiscoveryMethodFactory.class);

		// Keeps the factory order, which sets the button order and therefore which method is the
		// default.
		List<DiscoveryMethod> discoveryMethods = new ArrayList<>(factories.size());

		for (DiscoveryMethodFactory factory : factories) {
			discoveryMethods.add(factory.createNewDiscoveryMethod());
		}
		return discoveryMethods;
	}

	private void buildComponent() {
		// Lays out the label row, a 16px gap, then the radio panel in a row that grows to fill.
		setLayout(new MigLayout("wrap", EMPTY_BORDER + "[grow, fill]" + EMPTY_BORDER, EMPTY_BORDER + "[]" + "16" + "[grow, fill]" + EMPTY_BORDER));

		JLabel discoveryTypeLabel = LabelFactory.createDefaultLabel(DISCOVERY_TYPE);
		add(discoveryTypeLabel);

		add(createDiscoveryTypePanel());
	}

	private JPanel createDiscoveryTypePanel() {

		// Repeats "[]0[]12" for each method, giving a radio row and a description row with no gap
		// between them and 12px after each pair; with 3 methods the rows are
		// "0[]0[]12[]0[]12[]0[]12".
		radioPanel = new JPanel(new MigLayout("wrap", EMPTY_BORDER + "[fill]" + EMPTY_BORDER, EMPTY_BORDER + StringUtils.repeat("[]" + EMPTY_BORDER + "[]" + 12, discoveryMethods.size())));
		discoveryRadioGroup = new ButtonGroup();

		for (final DiscoveryMethod discoveryMethod : discoveryMethods) {
			JRadioButton radioButton = ButtonFactory.createRadioButton(discoveryMethod.getLabel());
			radioButton.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Each listener captures its own loop method, so the selected button maps
						// directly to its method.
						selectedMethod = discoveryMethod;
					}
				}
			});
			discoveryRadioGroup.add(radioButton);
			radioPanel.add(radioButton);
			JLabel descriptionLabel = LabelFactory.createHintLabel(discoveryMethod.getDescription());
			// Indents the description 20px so it sits under its radio button's text.
			descriptionLabel.setBorder(BorderFactory.createEmptyBorder(EMPTY_BORDER, LIGHT_LABLE_LEFT_MARGIN, EMPTY_BORDER, EMPTY_BORDER));
			radioPanel.add(descriptionLabel);
		}

		return radioPanel;
	}

	public DiscoveryMethod getSelectedMethod() {
		return selectedMethod;
	}

	/**
	 * Restores the button whose label matches the stored value, ignoring case. If nothing is
	 * stored, or the stored label matches no button, the first button is selected.
	 */
	public void load(String settingsPrefix) {
		Settings settings = ApplicationEnvironment.getSettings();
		String discoveryType = settings.getString(settingsPrefix + DISCOVERY_TYPE_SETTING, null);
		Enumeration<AbstractButton> buttons = discoveryRadioGroup.getElements();
		if (buttons == null) {
			return;
		}
		if (com.eviware.soapui.support.StringUtils.hasContent(discoveryType)) {
			while (buttons.hasMoreElements()) {
				JRadioButton button = (JRadioButton)buttons.nextElement();
				// The stored label is matched against button text ignoring case, and the first
				// match wins.
				if (discoveryType.equalsIgnoreCase(button.getText())) {
					button.setSelected(true);
					break;
				}
			}
		}
		// Falls back to the first button when nothing was stored or no label matched, so a
		// selection exists whenever any method exists.
		if (discoveryRadioGroup.getSelection() == null) {
			buttons = discoveryRadioGroup.getElements();
			if (buttons.hasMoreElements()) {
				JRadioButton button = (JRadioButton)buttons.nextElement();
				button.setSelected(true);
			}
		}
	}

	public void save(String settingsPrefix) {
		// With no selection nothing is written, and any previously stored value is kept.
		if (selectedMethod != null) {
			Settings settings = ApplicationEnvironment.getSettings();
			settings.setString(settingsPrefix + DISCOVERY_TYPE_SETTING, selectedMethod.getLabel());
		}
	}
}
