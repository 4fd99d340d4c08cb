/*
 * Provides the shared base for the coverage panes: a read-only text area in a scroll pane, plus a
 * toolbar with an enable checkbox and an options button, all driven by a CoverageConfig built from
 * the model item. Subclasses implement update() to compute a Coverage, push it with
 * setTextAndCoverage, and set the title. update() runs directly when the checkbox is ticked, on
 * activate(), and when the config accepts a changed setting. Subclasses can instead call
 * delayedUpdate(), which merges bursts of calls through one background Updater thread that finally
 * runs update() on the Swing event thread. The settings listener added in the constructor is
 * removed in release().
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.panels.CoverageOptionsAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class CoverageInspector extends AbstractXmlInspector implements SettingsListener, PropertyChangeListener {

	private CoverageConfig config;
	private JPanel panel;
	/**
	 * Non-null only while a countdown thread is running; that thread sets it back to null when it
	 * finishes.
	 */
	private Updater updater;
	private JCoverageEditTextArea textArea;
	private final ModelItem modelItem;
    /**
     * Gates activate() and delayedUpdate(); unticking it clears the text and resets the title.
     */
    private AbstractButton enableCoverageCB;

    CoverageInspector(ModelItem modelItem) {
		super("Coverage", "Displays Message Coverage for the current message", true, "Coverage");
		this.modelItem = modelItem;
		config = new CoverageConfig(modelItem);
		config.setIgnoreFailures(true);
		config.getSettings().addSettingsListener(this);
		// buildUI must come after config and modelItem are assigned, because the toolbar reads the
		// model item's settings and hands config to the options action.
		buildUI();
	}

	public void release() {
		super.release();
		// Removes the listener added in the constructor so later setting changes no longer call
		// update() on a released inspector.
		config.getSettings().removeSettingsListener(this);
	}

	@Override
	public void activate() {
		super.activate();
		// textArea is non-null once buildUI has run, so this refreshes on every activation while
		// coverage is enabled.
		if (textArea != null && enableCoverageCB.isSelected()) {
			update();
		}
	}

	protected void delayedUpdate() {
		if (!enableCoverageCB.isSelected()) {
			return;
        }
		// If a countdown is already running, reset() refills its 500 ms wait instead of starting a
		// second thread, so a burst of calls yields one update shortly after the last call.
		if (updater == null) {
			updater = new Updater(500);
			new Thread(updater).start();
		} else {
			updater.reset();
        }
	}

	protected abstract void update();

	public JComponent getComponent() {
		return panel;
	}

	protected CoverageConfig getConfig() {
		return config;
	}

	public void locationChanged(XmlLocation location) {
	}

	private void buildUI() {
		panel = new JPanel(new BorderLayout());
		textArea = new JCoverageEditTextArea();
		textArea.setEditable(false);
		textArea.setBorder(null);
		textArea.setCaretVisible(true);
		CommonJScrollPane scrollPane = new CommonJScrollPane(textArea);
		UISupport.addPreviewCorner(scrollPane, true);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buildToolbar(), BorderLayout.NORTH);

		panel.setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
	}

	private Component buildToolbar() {
		JXToolBar toolbar = UISupport.createSmallToolbar();

		addToolbarButtons(toolbar);

		return toolbar;
	}

	protected void addToolbarButtons(JXToolBar toolbar) {
		enableCoverageCB = new JCheckBox("Enable Message Coverage");
		enableCoverageCB.setOpaque(false);
		toolbar.add(enableCoverageCB);
		// The initial ticked state comes from the model item's boolean setting of this name.
		enableCoverageCB.setSelected(modelItem.getSettings().getBoolean("Auto prepare"));
		enableCoverageCB.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (enableCoverageCB.isSelected()) {
					try {
						UISupport.setHourglassCursor();
						// Runs on the event thread under an hourglass cursor; any exception is
						// shown to the user, and the finally block restores the cursor in every
						// case.
						update();
					} catch (Exception ex) {
						UISupport.showErrorMessage(ex);
					} finally {
						UISupport.resetCursor();
					}
				} else {
					textArea.setText("");
					setTitle("Coverage");

                }
			}

		});

		toolbar.addFixed(UISupport.createToolbarButton(new CoverageOptionsAction(config)));
	}

	/**
	 * setCoverage repaints, so the coverage colours are drawn over the text set just before.
	 */
	protected void setTextAndCoverage(String defaultMessage, Coverage coverage) {
		textArea.setText(defaultMessage);
		textArea.setCoverage(coverage);
	}

	public void settingChanged(String name, String newValue, String oldValue) {
		// update() runs only when the config reports the value as changed, and this path runs
		// whether or not the enable checkbox is ticked.
		if (config.set(name, newValue)) {
			if (textArea != null) {
				update();
            }
		}
	}

	public void settingsReloaded() {
	}

	/**
	 * Counts down in 100 ms steps; reset() pushes the deadline back without starting another
	 * thread. With delay 500 it runs about five sleeps before updating, and then hands update() to
	 * the Swing event thread.
	 */
	class Updater implements Runnable {
		/**
		 * Remaining wait in milliseconds; reset() sets it back to orgDelay.
		 */
		long delay;
		private int orgDelay;

		public Updater(int delay) {
			this.delay = delay;
			this.orgDelay = delay;
		}

		public void reset() {
			delay = orgDelay;
		}

		public void run() {
			// Example with a reset: if reset() arrives when 200 remains, the value goes back to
			// 500 and five more 100 ms sleeps follow, about 800 ms in total. An interruption only
			// prints the stack trace and the countdown continues.
			while (delay > 0) {
				delay -= 100;

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Skips the update if the inspector was deactivated during the wait; the update is
			// posted to the Swing event thread because this code runs on the background thread.
			if (isActive() && textArea != null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						update();
					}
				});
            }

			// Clearing the field lets the next delayedUpdate start a fresh thread.
			updater = null;
		}
	}

	public boolean isEnabledFor(EditorView<XmlDocument> view) {
		// The inspector is offered only in views whose id is XML or Outline.
		if (!view.getViewId().equals("XML") && !view.getViewId().equals("Outline")) {
			return false;
        }
		return true;
	}
}
