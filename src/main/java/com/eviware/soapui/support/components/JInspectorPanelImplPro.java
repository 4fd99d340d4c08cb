/*
 * Splits the panel between a content component and a stack of inspector views, with one tab per
 * inspector in a strip along the bottom, left or right edge. addInspector registers each
 * inspector, builds its tab and wires mouse, key and property listeners to it. Clicking a tab
 * toggles that inspector. activate is the one place that changes currentInspector: it swaps the
 * card shown in the CardLayout panel, shows or hides that panel and enables the divider. Property
 * changes from inspectors are applied to their tabs later on the Swing event thread, and release
 * tears everything down.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.support.AncestorListenerAdapter;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import net.infonode.gui.shaped.panel.ShapedPanel;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.util.Direction;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JInspectorPanelImplPro extends JPanel implements PropertyChangeListener, JInspectorPanelInternal {
	private static final Logger logger = LogManager.getLogger(JInspectorPanelImplPro.class);
	/**
	 * Sentinel meaning no divider position has been remembered yet, so activate falls back to
	 * defaultDividerLocation.
	 */
	public static final int UNKNOWN_DIVIDER_LOCATION = -1;
	private static final String TAB_LABEL_FONT = "Segoe UI";
	private static final int TAB_LABEL_FONT_SIZE = 13;
	/**
	 * Fraction of the split's size at which the divider is placed; for example .25 on a 400-pixel
	 * split puts it 100 pixels from the top or left edge.
	 */
	private float defaultDividerLocation = .25f;
	/**
	 * Pixel position of the divider saved when the inspector panel is closed and reused the next
	 * time it opens.
	 */
	private int unknownDividerLocation = UNKNOWN_DIVIDER_LOCATION;
	private final JSplitPane mainSplit;
	private JPanel inspectorPanel;
	private List<Inspector> inspectors = new ArrayList<Inspector>();
	private Map<Inspector, TitledTab> inspectorButtons = new HashMap<>();
	/**
	 * Null while no inspector is open; activate is the only method here that changes it.
	 */
	public Inspector currentInspector;
	private final int orientation;
	private TabbedPanel inspectToolbar;
	private TabbedPanelTitledTabTheme tabTheme;

	public JInspectorPanelImplPro(JComponent contentComponent) {
		this(contentComponent, SwingConstants.BOTTOM, null);
	}

	public JInspectorPanelImplPro(JComponent contentComponent, int orientation) {
		this(contentComponent, orientation, null);
	}

	public JInspectorPanelImplPro(JComponent contentComponent, JLabel helpLink) {
		this(contentComponent, SwingConstants.BOTTOM, helpLink);
	}

	public JInspectorPanelImplPro(JComponent contentComponent, int orientation, JLabel helpLink) {
		super(new BorderLayout());
		this.orientation = orientation;

		// Cards are named by inspector id; the panel stays hidden until an inspector is activated.
		inspectorPanel = new JPanel(new CardLayout());
		inspectorPanel.setBorder(null);
		inspectorPanel.setVisible(false);

		if (orientation == SwingConstants.RIGHT || orientation == SwingConstants.LEFT) {
			mainSplit = UISupport.createHorizontalSplit();
		} else {
			mainSplit = UISupport.createVerticalSplit();
		}
		mainSplit.setContinuousLayout(true);

		TabbedPanel toolbar = createInspectButtons();

		if (orientation == SwingConstants.BOTTOM) {
			mainSplit.setTopComponent(contentComponent);
			mainSplit.setBottomComponent(inspectorPanel);
			// The top content gets 80% of any extra space when the split is resized.
			mainSplit.setResizeWeight(.8);

			if (helpLink != null) {
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(toolbar, BorderLayout.NORTH);
				panel.add(helpLink, BorderLayout.SOUTH);
				add(panel, BorderLayout.SOUTH);
			} else {
				add(toolbar, BorderLayout.SOUTH);
			}

			// If the tab strip cannot be oriented yet, the call is retried once later on the event
			// thread, and a second failure is only logged.
			try {
				toolbar.getProperties().setTabAreaOrientation(Direction.DOWN);
			} catch (Throwable ex) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							toolbar.getProperties().setTabAreaOrientation(Direction.DOWN);
						} catch (Throwable e) {
							Logging.logError(e);
						}
					}
				});
			}
		} else if (orientation == SwingConstants.LEFT) {
			mainSplit.setRightComponent(contentComponent);
			toolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
			toolbar.getProperties().setTabAreaOrientation(Direction.LEFT);
			mainSplit.setLeftComponent(inspectorPanel);
			// The inspector panel sits on the left here, so it gets only 20% of any extra space.
			mainSplit.setResizeWeight(.2);
			add(toolbar, BorderLayout.WEST);
			if (helpLink != null) {
				add(helpLink, BorderLayout.SOUTH);
			}
		} else if (orientation == SwingConstants.RIGHT) {
			mainSplit.setLeftComponent(contentComponent);
			mainSplit.setRightComponent(inspectorPanel);
			mainSplit.setResizeWeight(.8);
			toolbar.getProperties().setTabAreaOrientation(Direction.RIGHT);
			add(toolbar, BorderLayout.EAST);
			if (helpLink != null) {
				add(helpLink, BorderLayout.SOUTH);
			}
		}

		// Hides the divider (size 0) because no inspector is open at start.
		setDividerEnabled(false);
		add(mainSplit, BorderLayout.CENTER);
	}

	private TabbedPanel createInspectButtons() {
		// Builds the tab strip and layers tabTheme's panel properties under it, retrying later on
		// the event thread if that throws now.
		inspectToolbar = new TabbedPanel(null);
		inspectToolbar.setBackground(GlobalStyles.Toolbar.ENABLED_COLOR);
		inspectToolbar.setOpaque(false);

		tabTheme = new ShapedTheme();

		try {
			inspectToolbar.getProperties().addSuperObject(tabTheme.getTabbedPanelProperties());
		} catch (Throwable ex) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					try {
						inspectToolbar.getProperties().addSuperObject(tabTheme.getTabbedPanelProperties());
					} catch (Throwable e) {
						Logging.logError(e);
					}
				}
			});
		}

		return inspectToolbar;
	}

	public float getDefaultDividerLocation() {
		return defaultDividerLocation;
	}

	/**
	 * Applies the new fraction at once and also uses it whenever an inspector opens with no
	 * remembered position.
	 */
	public void setDefaultDividerLocation(float defaultDividerLocation) {
		this.defaultDividerLocation = defaultDividerLocation;
		setResetDividerLocation();
	}

	/**
	 * The inspector's component is not put in the card panel until its first activation.
	 */
	public <T extends Inspector> T addLazyInspector(T inspector) {
		return addInspector(inspector, false);
	}

	public <T extends Inspector> T addInspector(T inspector) {
		return addInspector(inspector, true);
	}

	private <T extends Inspector> T addInspector(T inspector, boolean initializeContent) {
		// The tab is stored in inspectorButtons before initInspector runs, because initInspector
		// looks that tab up for an AssertionsPanel.
		inspectors.add(inspector);
		inspector.addPropertyChangeListener(this);

		// The anonymous tab reports a page-tab role to accessibility tools.
		final TitledTab button = new TitledTab(inspector.getTitle(), inspector.getIcon(), null, null) {

			@Override
			public AccessibleContext getAccessibleContext() {
				if (accessibleContext == null) {
					accessibleContext = new InspectorPanelToTabFormation();
				}
				return accessibleContext;
			}

			class InspectorPanelToTabFormation extends JPanel.AccessibleJPanel {
				InspectorPanelToTabFormation() {
					super();
				}

				@Override
				public AccessibleRole getAccessibleRole() {
					return AccessibleRole.PAGE_TAB;
				}

			}
		};

		updateInspectorButtonLabel(button);

		button.getProperties().addSuperObject(tabTheme.getTitledTabProperties());
		button.getAccessibleContext().setAccessibleName(inspector.getTitle());
		button.getProperties().getHighlightedProperties().getComponentProperties()
				.setForegroundColor(GlobalStyles.TabbedPaneControl.SELECTED_FOREGROUND_COLOR);
		button.getProperties().getDisabledProperties().getComponentProperties()
				.setForegroundColor(GlobalStyles.TabbedPaneControl.DISABLED_FOREGROUND_COLOR);

		// Mouse and key each get their own SelectInspectorAction, and each instance also listens
		// to the inspector's property changes.
		button.addMouseListener(new SelectInspectorAction(inspector));
		button.addKeyListener(new SelectInspectorAction(inspector));

		button.getAccessibleContext().setAccessibleName(inspector.getTitle());
		button.getAccessibleContext().setAccessibleDescription(inspector.getDescription());

		button.setToolTipText(inspector.getDescription());
		button.addAncestorListener(new AncestorListenerAdapter() {

			// Per-tab flag, so the call-out activation happens at most once for each tab.
			private boolean isShowing = false;

			@Override
			public void ancestorMoved(AncestorEvent event) {
				// Fires when the tab or an ancestor moves, for example during layout; the call-out
				// is shown after the current event so the tab is already placed.
				if (inspector.shouldShowInspectorCallOut() && !isShowing) {
					isShowing = true;
					activate(inspector);
					SwingUtilities.invokeLater(() -> inspector.showInspectorCallOut(button));
				}
			}
		});

		if (orientation == SwingConstants.LEFT) {
			button.getProperties().getNormalProperties().setDirection(Direction.DOWN);
		} else if (orientation == SwingConstants.RIGHT) {
			button.getProperties().getNormalProperties().setDirection(Direction.DOWN);
		}

		inspectorButtons.put(inspector, button);

		if (initializeContent)
			initInspector(inspector);
		inspectToolbar.addTab(button);
		button.setMinimumSize(new Dimension(10, 10));

		// New tabs start unselected; only activate marks a tab as selected.
		button.setSelected(false);
		inspectToolbar.invalidate();
		repaint();

		return inspector;
	}

	// Reaches into the tab's private "panel" field to restyle its title label
	private void updateInspectorButtonLabel(TitledTab button) {
		try {
			// Each child must have a declared "panel" field holding a ShapedPanel whose first
			// child is a JLabel; the first child that does not throws, ends the loop, and only the
			// message is logged.
			for (Component component : button.getComponents()) {
				Field panel = component.getClass().getDeclaredField("panel");
				panel.setAccessible(true);
				ShapedPanel shapedPanel = (ShapedPanel) panel.get(component);
				JLabel label = (JLabel) shapedPanel.getComponent(0);
				label.setFont(new Font(TAB_LABEL_FONT, Font.PLAIN, TAB_LABEL_FONT_SIZE));
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	private <T extends Inspector> void initInspector(T inspector) {
		JComponent component = inspector.getComponent();

		// The parent check stops repeated activations from adding the same component twice.
		if (component.getParent() != inspectorPanel) {
			inspectorPanel.add(component, inspector.getInspectorId());

			if (component instanceof AssertionsPanel) {
				AssertionsPanel panel = (AssertionsPanel) component;
				String id = panel.getAssertable().getModelItem().getId();
				// Registers this inspector's tab under the model item id plus "_AssertionsPanel"
				// so other code can open it.
				EntryRegistry.registerOpener(id + "_AssertionsPanel", inspectorButtons.get(inspector));
			}
		}
	}

	/**
	 * Returns the first inspector with that id, or null if there is none.
	 */
	public Inspector getInspector(String inspectorId) {
		for (Inspector inspector : inspectors) {
			if (inspector.getInspectorId().equals(inspectorId)) {
				return inspector;
			}
		}

		return null;
	}

	/**
	 * Returns the first inspector with that title, or null if there is none.
	 */
	public Inspector getInspectorByTitle(String title) {
		for (Inspector inspector : inspectors) {
			if (inspector.getTitle().equals(title)) {
				return inspector;
			}
		}

		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only enabled and visible changes are handled here; they are applied later on the event
		// thread.
		if (evt.getPropertyName().equals(Inspector.ENABLED_PROPERTY)
				|| evt.getPropertyName().equals(EditorInspector.VISIBLE_PROPERTY)) {
			SwingUtilities.invokeLater(new PropertyChangeHandler(evt));
		}
	}

	private class PropertyChangeHandler implements Runnable {
		private final PropertyChangeEvent evt;

		public PropertyChangeHandler(PropertyChangeEvent evt) {
			this.evt = evt;
		}

		@Override
		public void run() {
			if (evt.getPropertyName().equals(Inspector.ENABLED_PROPERTY)) {
				// The event source is the map key, so events from unregistered sources are
				// ignored.
				TitledTab toggleButton = inspectorButtons.get(evt.getSource());
				if (toggleButton != null)
					toggleButton.setEnabled((Boolean) evt.getNewValue());
			} else if (evt.getPropertyName().equals(EditorInspector.VISIBLE_PROPERTY)) {
				setInspectorVisible((Inspector) evt.getSource(), (Boolean) evt.getNewValue());
			}
		}
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * A click, Enter or Space on the tab toggles its inspector; this class also passes title,
	 * icon, description and enabled changes on to the tab.
	 */
	public class SelectInspectorAction extends MouseAdapter implements PropertyChangeListener, KeyListener {
		private Inspector inspector;

		public SelectInspectorAction(Inspector inspector) {
			this.inspector = inspector;
			inspector.addPropertyChangeListener(this);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			performAction();
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
				performAction();
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		private void performAction() {
			// A disabled inspector ignores the tab; pressing the tab of the open inspector closes
			// it.
			if (inspector.isEnabled()) {
				if (currentInspector == inspector) {
					deactivate();
				} else {
					activate(inspector);
				}
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			SwingUtilities.invokeLater(new SelectInspectorPropertyChangeHandler(inspector, evt));
		}

		public void release() {
			// Detaches from the inspector and drops the reference once its tab is removed.
			inspector.removePropertyChangeListener(this);
			inspector = null;
		}
	}

	private class SelectInspectorPropertyChangeHandler implements Runnable {
		private final PropertyChangeEvent evt;
		private final Inspector inspector;

		public SelectInspectorPropertyChangeHandler(Inspector inspector, PropertyChangeEvent evt) {
			this.inspector = inspector;
			this.evt = evt;
		}

		@Override
		public void run() {
			TitledTab button = inspectorButtons.get(inspector);
			if (button == null)
				return;

			if (evt.getPropertyName().equals(Inspector.TITLE_PROPERTY)) {
				button.setText((String) evt.getNewValue());
			} else if (evt.getPropertyName().equals(Inspector.ICON_PROPERTY)) {
				button.setIcon((Icon) evt.getNewValue());
			} else if (evt.getPropertyName().equals(Inspector.DESCRIPTION_PROPERTY)) {
				button.setToolTipText((String) evt.getNewValue());
			} else if (evt.getPropertyName().equals(Inspector.ENABLED_PROPERTY)) {
				boolean enable = (Boolean) evt.getNewValue();
				// When the open inspector becomes disabled, only its tab is unselected;
				// currentInspector and the shown card stay as they are.
				if (!enable && currentInspector == inspector)
					inspectorButtons.get(currentInspector).setSelected(false);
			}
		}
	}

	public void release() {
		// Inspectors are detached and released first, then the cards, tabs and split contents are
		// cleared.
		for (Inspector inspector : inspectors) {
			inspector.removePropertyChangeListener(this);
			inspector.release();
		}

		inspectors.clear();
		inspectorPanel.removeAll();

		for (TitledTab tab : inspectorButtons.values()) {
			releaseSelectInspectorAction(tab);

			inspectToolbar.removeTab(tab);
		}

		inspectorButtons.clear();
		mainSplit.removeAll();
	}

	public Component getContentComponent() {
		// With LEFT the content is on the right; otherwise it is in the split's top/left slot,
		// which JSplitPane treats as a single slot.
		return orientation == SwingConstants.LEFT ? mainSplit.getRightComponent() : mainSplit.getTopComponent();
	}

	public List<Inspector> getInspectors() {
		return inspectors;
	}

	public Inspector getCurrentInspector() {
		return currentInspector;
	}

	public void setInspectorsVisible(boolean visible) {
		inspectorPanel.setVisible(visible);
	}

	public void setInspectorVisible(Inspector inspector, boolean visible) {
		if (inspectorButtons.containsKey(inspector)) {
			// Closes the inspector before hiding its tab, so no hidden tab stays open.
			if (!visible && inspector == currentInspector)
				activate(null);

			inspectorButtons.get(inspector).setVisible(visible);
		}
	}

	@Override
	public void setToolbarVisible(boolean isVisible) {
		inspectToolbar.setVisible(isVisible);
	}

	public double getResizeWeight() {
		return mainSplit.getResizeWeight();
	}

	public void setResizeWeight(double value) {
		mainSplit.setResizeWeight(value);
	}

	public int getDividerLocation() {
		return mainSplit.getDividerLocation();
	}

	/**
	 * Uses the float fraction, so the position is relative to the split's current size.
	 */
	public void setResetDividerLocation() {
		mainSplit.setDividerLocation(defaultDividerLocation);
	}

	public void setDividerLocation(int dividerLocation) {
		mainSplit.setDividerLocation(dividerLocation);
	}

	public void setCurrentInspector(String title) {
		// Activates the first inspector whose title matches; if none matches, nothing changes.
		for (Inspector inspector : inspectors) {
			if (inspector.getTitle().equals(title)) {
				activate(inspector);
				break;
			}
		}
	}

	public void deactivate() {
		activate(null);
	}

	/**
	 * Example: with A open, activate(B) deactivates A and unselects its tab, selects B's tab, adds
	 * B's component if it is lazy, keeps the divider because the panel is already visible, shows
	 * B's card and finally calls B.activate().
	 */
	public void activate(Inspector inspector) {
		if (inspector == currentInspector)
			return;

		if (currentInspector != null) {
			currentInspector.deactivate();
			inspectorButtons.get(currentInspector).setSelected(false);
		}

		if (inspector == null) {
			currentInspector = null;
			// Saves the current divider position, for example 300, so the next open restores 300
			// instead of the default fraction.
			unknownDividerLocation = mainSplit.getDividerLocation();
			inspectorPanel.setVisible(false);
			setDividerEnabled(false);
		} else {
			TitledTab button = inspectorButtons.get(inspector);
			currentInspector = inspector;

			button.setSelected(true);
			button.setBackground(GlobalStyles.Button.ENABLED_COLOR_USUAL);
			button.setHighlighted(true);

			button.getAccessibleContext()
					.setAccessibleName(inspector.getTitle() + " " + "selected");

			initInspector(inspector);

			// The divider moves only when the panel was hidden, so switching between inspectors
			// keeps the user's divider position.
			if (!inspectorPanel.isVisible()) {
				inspectorPanel.setVisible(true);

				if (unknownDividerLocation == UNKNOWN_DIVIDER_LOCATION) {
					mainSplit.setDividerLocation(defaultDividerLocation);
				} else {
					mainSplit.setDividerLocation(unknownDividerLocation);
				}
			}

			CardLayout cards = (CardLayout) inspectorPanel.getLayout();
			cards.show(inspectorPanel, inspector.getInspectorId());

			// The inspector's own activate runs only after its card is showing.
			currentInspector.activate();
			setDividerEnabled(true);
		}
	}

	public void setContentComponent(JComponent content) {
		if (orientation == SwingConstants.LEFT) {
			mainSplit.setRightComponent(content);
		} else {
			mainSplit.setTopComponent(content);
		}
	}

	public void removeInspector(Inspector inspector) {
		// An open inspector is closed first, so currentInspector never refers to a removed
		// inspector.
		if (currentInspector == inspector) {
			deactivate();
		}

		inspector.release();
		inspectors.remove(inspector);

		TitledTab toggleButton = inspectorButtons.get(inspector);
		releaseSelectInspectorAction(toggleButton);

		inspectToolbar.removeTab(toggleButton);
		inspectorPanel.remove(inspector.getComponent());
		inspectToolbar.repaint();
		inspectorButtons.remove(inspector);
	}

	private void releaseSelectInspectorAction(TitledTab toggleButton) {
		for (MouseListener listener : toggleButton.getMouseListeners()) {
			if (listener instanceof SelectInspectorAction) {
				((SelectInspectorAction) listener).release();
			}
		}
	}

	private void setDividerEnabled(boolean enabled) {
		// A disabled divider of size 0 cannot be dragged or seen; it is 5 pixels wide while an
		// inspector is open.
		BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI) mainSplit.getUI();
		splitPaneUI.getDivider().setEnabled(enabled);
		mainSplit.setDividerSize(enabled ? 5 : 0);
	}

	public void setTitleTabTheme(TabbedPanelTitledTabTheme titleTabTheme) {
		// Only tabs added after this call use the new theme; existing tabs and the tab strip keep
		// their properties.
		this.tabTheme = titleTabTheme;
	}
}
