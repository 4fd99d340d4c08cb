package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.support.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the recording
 * session of the API discovery view, through the internal browser or the proxy the user picks.
 * Start toggles recording (resumes when paused, stops when running); the elapsed time and the
 * number of recorded transactions are reported to the property listener.
 */
public class DiscoveryItem extends AbstractDiscoveryItem {
    private final DiscoveredRequestListener discoveredRequestListener = new DiscoveredRequestListener() {
        @Override
        public void requestDiscovered(DiscoveredRequest discoveredRequest, ModelBuilder modelBuilder) {
            long current = transactions;
            setTransactions(modelBuilder.getNumberOfDiscoveredRequests());
            if (propertyUpdatedListener != null) {
                propertyUpdatedListener.propertyUpdated(TRANSACTIONS_PROPERTY, Long.toString(current),
                        Long.toString(transactions));
            }
        }

        @Override
        public void recordingDone(ModelBuilder modelBuilder) {
        }
    };

    public DiscoveryItem(WsdlProjectPro project, DiscoveryInspectorFactory inspectorFactory) {
        super(new RestDiscoveryController(project), inspectorFactory);
        recordingType = RestDiscoveryMethod.INTERNAL_BROWSER;
        restDiscoveryController.chooseDiscoveryMethod(recordingType);
        restDiscoveryController.addDiscoveredRequestListener(discoveredRequestListener);
    }

    public void start() {
        if (state == State.PAUSED) {
            unPause();
        } else if (state == State.STOPPED) {
            state = State.RUNNING;
            startTime = System.currentTimeMillis();
            pauseTime = 0L;
            elapsedPauseTime = 0L;
            timeUpdateFuture = executor.scheduleAtFixedRate(() -> {
                if (state == State.RUNNING) {
                    String current = time;
                    time = TimeUtils.formatTimeDuration(startTime, System.currentTimeMillis() - elapsedPauseTime);
                    if (propertyUpdatedListener != null) {
                        propertyUpdatedListener.propertyUpdated(TIME_PROPERTY, current, time);
                    }
                } else {
                    elapsedPauseTime = System.currentTimeMillis() - pauseTime;
                }
            }, 0, TIME_REFRESH_RATE_IN_SECS, TimeUnit.SECONDS);
            restDiscoveryController.startRecording();
        } else {
            stop();
        }
    }

    public void stop() {
        state = State.STOPPED;
        if (timeUpdateFuture != null) {
            timeUpdateFuture.cancel(false);
            timeUpdateFuture = null;
        }
        restDiscoveryController.recordingDone();
    }

    public void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
            pauseTime = System.currentTimeMillis() - elapsedPauseTime;
            restDiscoveryController.pauseRecording();
        } else if (state == State.PAUSED) {
            unPause();
        }
    }

    public void unPause() {
        state = State.RUNNING;
        pauseTime = 0L;
        restDiscoveryController.startRecording();
    }

    @Override
    public void cleanUp() {
        if (state != State.STOPPED) {
            stop();
        }
        removeDiscoveredRequestListener(discoveredRequestListener);
        restDiscoveryController.cleanUpFromLastMethod();
        if (browser != null) {
            browser.close(true);
        }
        restDiscoveryController.clearRequests();
        executor.shutdown();
    }
}
