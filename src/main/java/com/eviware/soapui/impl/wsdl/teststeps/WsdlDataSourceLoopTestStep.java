/*
 * Loops a test case back to a target step while a data source step still delivers rows. Both steps
 * are held by name; each change writes them to the XML config, and a move reads them back from it.
 * run advances the data source with next and, while rows remain, tells the runner to jump to the
 * target step by name. To keep the names current, the step listens for name changes on both
 * referenced steps and for step removal in the test suite. Those listeners are attached in
 * afterLoad and in the setters, and detached in the setters, on removal and in release.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.LoopTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.settings.DefaultTestCaseSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * TestStep that forwards to an earlier step (targetStep) until another step (dataSourceStep)
 * indicate the end of input (for example, that there is no more data in a data source)
 */

public class WsdlDataSourceLoopTestStep extends WsdlTestStepWithProperties implements LoopTestStep, PropertyChangeListener {
	public static final String ICON_NAME = "/datasource_loop_step.svg";

	public static final String DATASOURCE_STEP_PROPERTY_NAME = "dataSourceStep";
	public static final String TARGET_STEP_PROPERTY_NAME = "targetStep";
	public static final String DISCARD_RESULTS_PROPERTY_NAME = "discardResults";

	/**
	 * Name of the step whose next call drives the loop; run requires it to be a
	 * WsdlDataSourceTestStep.
	 */
	private String dataSourceStep;
	private String targetStep;
	/**
	 * Stored, saved and announced here; this class only exposes it through isDiscardResults.
	 */
	private boolean discardResults;
	private ReadyApiEventBus eventBus;
	/**
	 * Kept as a field so release removes the same listener instance that afterLoad added.
	 */
	private InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();

	/**
	 * A new step first saves its empty names, then takes the discard flag from the settings
	 * (default true), and setDiscardResults saves again. A load-test step with no config saves
	 * nothing.
	 */
	public WsdlDataSourceLoopTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, false, forLoadTest);

		if (!forLoadTest) {
			setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
		}

		if (config.getConfig() == null) {
			if (!forLoadTest) {
				saveConfig();
				boolean discardOkResults = ApplicationEnvironment.getSettings()
						.getBoolean(DefaultTestCaseSettings.DISCARD_PASS_RESULTS_WITHIN_LOOP, true);
				setDiscardResults(discardOkResults);
			}
		} else {
			readConfig();
		}
		eventBus = EventBus.getEventBus();
	}

	private void readConfig() {
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader((((TestStepConfig) getConfig()).getConfig()));
		dataSourceStep = reader.readString("dataSourceStep", null);
		targetStep = reader.readString("targetStep", null);
		// A config without the flag defaults to discarding results.
		discardResults = reader.readBoolean("discardResults", true);
	}

	@Override
	public void resetConfigOnMove(TestStepConfig config) {
		super.resetConfigOnMove(config);
		readConfig();
	}

	public String getDataSourceStep() {
		return dataSourceStep;
	}

	public String getTargetStep() {
		return targetStep;
	}

	public String getTargetStepName() {
		return targetStep;
	}

	public boolean isDiscardResults() {
		return discardResults;
	}

	/**
	 * The name listener is moved from the step with the old name to the step with the new name. A
	 * name with no matching step simply gets no listener. The change event fires last, after the
	 * config is saved.
	 */
	public void setDataSourceStep(String dataSourceStep) {
		String oldValue = this.dataSourceStep;
		if (this.dataSourceStep != null) {
			WsdlTestStep step = getTestCase().getTestStepByName(this.dataSourceStep);
			if (step != null) {
				step.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
			}
		}
		this.dataSourceStep = dataSourceStep;
		saveConfig();
		WsdlTestStep step = getTestCase().getTestStepByName(dataSourceStep);
		if (step != null) {
			step.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
		}
		notifyPropertyChanged(DATASOURCE_STEP_PROPERTY_NAME, oldValue, this.dataSourceStep);

	}

	/**
	 * Same listener hand-over as setDataSourceStep, but here the change event fires before the new
	 * target step gets its listener.
	 */
	public void setTargetStep(String targetStep) {
		if (this.targetStep != null) {
			WsdlTestStep step = getTestCase().getTestStepByName(this.targetStep);
			if (step != null) {
				step.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
			}
		}
		String old = this.targetStep;
		this.targetStep = targetStep;
		saveConfig();
		notifyPropertyChanged(TARGET_STEP_PROPERTY_NAME, old, targetStep);
		WsdlTestStep step = getTestCase().getTestStepByName(targetStep);
		if (step != null) {
			step.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
		}
	}

	public void setDiscardResults(boolean discardResults) {
		boolean old = this.discardResults;
		this.discardResults = discardResults;
		saveConfig();
		notifyPropertyChanged(DISCARD_RESULTS_PROPERTY_NAME, old, discardResults);
	}

	@Override
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {

		if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult(this);
		result.startTimer();

		// A null or unknown name finds no step and falls through to the FAILED branch, whose
		// message names the missing data source.
		TestStep step = getTestCase().getTestStepByName(dataSourceStep);

		if (step != null) {
			WsdlDataSourceTestStep dataSourceTestStep = (WsdlDataSourceTestStep) step;

			try {
				// The message records the row index as it was before next advances the data
				// source.
				result.addMessage(String.format(
						MessageSupport.get(this.getClass(), "WsdlDataSourceLoopTestStep.CurrentRow.Indicator"),
						dataSourceTestStep.getCurrentRow()));

				// When next returns true, the runner jumps back to the target step. When it
				// returns false, the loop ends: the row count is sent to analytics and the case
				// continues with the following step. Both outcomes are OK.
				if (dataSourceTestStep.next(testRunner, context)) {
					testRunner.gotoStepByName(targetStep);
				} else {
					Analytics.trackAction(ReadyApiActions.DATA_SOURCE_LOOP_ENDED,
							"NumberOfIterations", Integer.toString(dataSourceTestStep.getCurrentRow()));
				}

				result.setStatus(TestStepResult.TestStepStatus.OK);
			} catch (Exception e) {
				// An exception from next or the jump marks the step FAILED and attaches the
				// exception.
				result.setStatus(TestStepResult.TestStepStatus.FAILED);
				result.setError(e);
			}
		} else {
			result.setStatus(TestStepResult.TestStepStatus.FAILED);
			result.addMessage(String.format(
					MessageSupport.get(this.getClass(), "WsdlDataSourceLoopTestStep.DataSource.Missing.Error"),
					dataSourceStep));
		}

		result.stopTimer();
		return result;
	}

	/**
	 * Rewrites the whole config element from all three fields. It is called from every setter and
	 * after renames.
	 */
	public void saveConfig() {
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add("dataSourceStep", dataSourceStep);
		builder.add("targetStep", targetStep);
		builder.add("discardResults", discardResults);

		((TestStepConfig) getConfig()).setConfig(builder.finish());
	}

	/**
	 * Reports that the step has no properties of its own.
	 */
	public boolean hasProperties() {
		return false;
	}

	@Override
	public void afterLoad() {
		super.afterLoad();

		WsdlTestStep step = getTestCase().getTestStepByName(getDataSourceStep());
		if (step != null) {
			step.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
		}

		step = getTestCase().getTestStepByName(getTargetStep());
		if (step != null) {
			step.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
		}

		getTestCase().getTestSuite().addTestSuiteListener(testSuiteListener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The step names are updated in memory and written to the config.
		if (dataSourceStep != null && dataSourceStep.equals(evt.getOldValue())) {
			dataSourceStep = evt.getNewValue().toString();
		}
		if (targetStep != null && targetStep.equals(evt.getOldValue())) {
			targetStep = evt.getNewValue().toString();
		}
		saveConfig();
	}


	@Override
	public ImageIcon getIcon() {
		return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT);
	}

	@Override
	public void release() {
		super.release();
		WsdlTestStep dataSource = getTestCase().getTestStepByName(dataSourceStep);
		if (dataSource != null) {
			dataSource.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
		}
		WsdlTestStep targetTestStep = getTestCase().getTestStepByName(targetStep);
		if (targetTestStep != null) {
			targetTestStep.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
		}
		getTestCase().getTestSuite().removeTestSuiteListener(testSuiteListener);
	}

	/**
	 * A removed step matches when its test case name and its own name equal the stored names. On a
	 * match the rename listener is removed and the stored name is set to null in memory only; this
	 * listener does not save the config.
	 */
	public class InternalTestSuiteListener extends TestSuiteListenerAdapter implements TestSuiteListener {
		@Override
		public void testStepRemoved(TestStep testStep, int index) {
			if (StringUtils.sameString(testStep.getTestCase().getName(), WsdlDataSourceLoopTestStep.this.getTestCase().getName())) {
				if (StringUtils.sameString(testStep.getName(), dataSourceStep)) {
					testStep.removePropertyChangeListener(TestStep.NAME_PROPERTY, WsdlDataSourceLoopTestStep.this);
					dataSourceStep = null;
				}
				if (StringUtils.sameString(testStep.getName(), targetStep)) {
					testStep.removePropertyChangeListener(TestStep.NAME_PROPERTY, WsdlDataSourceLoopTestStep.this);
					targetStep = null;
				}
			}
		}
	}

}
