/*
 * Holds the settings and recording state of one discovery session and relays them to a
 * RestDiscoveryController. Port, HTTPS and recording-type values are first stored through setters.
 * The matching *Changed method then pushes the stored value to the controller, so a setter alone
 * never reaches the controller. Listener registration goes straight through to the controller.
 * State, transaction count, formatted time and the per-item scheduler are kept here for subclasses
 * to drive.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.SoapUIThreadCreator;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryItemController;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.support.TimeUtils;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.welvitro.ready.impl.discovery.PropertyUpdatedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import javax.annotation.Nullable;

public abstract class AbstractDiscoveryItem implements DiscoveryItemController {
	protected static final int DEFAULT_PORT = 8081;
	protected static final int DEFAULT_HTTPS_PORT = 8082;
	protected static final long TIME_REFRESH_RATE_IN_SECS = 1;
	protected static final String TIME_PROPERTY = "time";
	protected static final String TRANSACTIONS_PROPERTY = "transactions";

	public enum State {
		STOPPED, // Created or Stopped
		RUNNING, // Recording
		PAUSED   // Recording but paused
	}

	/**
	 * Each item owns its own single-thread scheduler, so tasks scheduled on it run one at a time,
	 * in threads made by SoapUIThreadCreator.
	 */
	protected ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new SoapUIThreadCreator());
	/**
	 * May be null, so check it before cancelling or querying it.
	 */
	@Nullable
	protected ScheduledFuture timeUpdateFuture;
	protected State state = State.STOPPED;
	protected long transactions;
	protected int port;
	protected boolean httpsEnabled;
	protected int httpsPort;
	protected String time;
	protected String navigationUrl;
	protected final RestDiscoveryController restDiscoveryController;
	protected PropertyUpdatedListener propertyUpdatedListener;
	protected WebViewBasedBrowserComponent browser;
	protected RestDiscoveryMethod recordingType;
	protected long startTime;
	protected long pauseTime;
	protected long elapsedPauseTime;
	protected DiscoveryInspectorFactory inspectorFactory;

	public AbstractDiscoveryItem(RestDiscoveryController restDiscoveryController,
			DiscoveryInspectorFactory inspectorFactory) {

		this.inspectorFactory = inspectorFactory;
		port = DEFAULT_PORT;
		httpsPort = DEFAULT_HTTPS_PORT;
		transactions = 0;
		// Starts as the formatted zero duration, so getTime returns a string even before any
		// recording has begun.
		time = TimeUtils.formatTimeDuration(0, 0);
		this.restDiscoveryController = restDiscoveryController;
	}

	public State getState() {
		return state;
	}

	public long getTransactions() {
		return transactions;
	}

	public void setTransactions(long transactions) {
		this.transactions = transactions;
	}

	public String getTime() {
		return time;
	}

	public String getNavigationUrl() {
		return navigationUrl;
	}

	public void setNavigationUrl(String navigationUrl) {
		this.navigationUrl = navigationUrl;
	}

	public RestDiscoveryController getRestDiscoveryController() {
		return restDiscoveryController;
	}

	@Override
	public void addDiscoveredRequestListener(DiscoveredRequestListener listener) {
		restDiscoveryController.addDiscoveredRequestListener(listener);
	}

	@Override
	public void removeDiscoveredRequestListener(DiscoveredRequestListener listener) {
		restDiscoveryController.removeDiscoveredRequestListener(listener);
	}

	/**
	 * Sends the currently stored recordingType, so setRecordingType must be called before this for
	 * the new choice to take effect.
	 */
	public void recordingTypeChanged() {
		restDiscoveryController.chooseDiscoveryMethod(recordingType);
	}

	/**
	 * Under PROXY the port is the controller's HTTP port. Any other method, including a null
	 * recordingType, sends it as the HTTP proxy port instead.
	 */
	public void portChanged() {
		if (recordingType == RestDiscoveryMethod.PROXY) {
			restDiscoveryController.setHttpPort(port);
		} else {
			restDiscoveryController.setHttpProxyPort(port);
		}
	}

	/**
	 * For PROXY the HTTPS port is sent together with the enabled flag; otherwise it is sent
	 * through setHttpsProxyPort.
	 */
	public void httpsPortChanged() {
		// A null recordingType also takes the else branch. The httpsEnabled flag reaches the
		// controller only in the PROXY branch.
		if (recordingType == RestDiscoveryMethod.PROXY) {
			restDiscoveryController.setHttpsPort(httpsPort, httpsEnabled);
		} else {
			restDiscoveryController.setHttpsProxyPort(httpsPort);
		}
	}


	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}

	/**
	 * Only stores the flag; it is sent on the next httpsPortChanged call, and only when the
	 * recording type is PROXY.
	 */
	public void setHttpsEnabled(boolean selected) {
		this.httpsEnabled = selected;
	}

	public WebViewBasedBrowserComponent getBrowser() {
		return browser;
	}

	public void setBrowser(WebViewBasedBrowserComponent browser) {
		this.browser = browser;
	}

	public RestDiscoveryMethod getRecordingType() {
		return recordingType;
	}

	public void setRecordingType(RestDiscoveryMethod recordingType) {
		this.recordingType = recordingType;
	}

	public void setPropertyUpdatedListener(PropertyUpdatedListener propertyUpdatedListener) {
		this.propertyUpdatedListener = propertyUpdatedListener;
	}
}
