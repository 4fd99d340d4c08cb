/*
 * Records traffic through the internal browser for conditional-match discovery and keeps the
 * inherited transaction count and elapsed-time values current for a property listener. The
 * constructor picks the internal-browser method and registers a listener that copies the model
 * builder's request count into transactions. It then starts recording at once. start, pause,
 * unPause and stop move between the RUNNING, PAUSED and STOPPED states, while a scheduled task
 * updates the time text once per second. release stops and shuts down the executor, and cleanUp
 * detaches the listener and clears the controller, browser and requests.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.support.TimeUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ConditionalMatchDiscoveryItem extends AbstractDiscoveryItem {


    private final DiscoveredRequestListener discoveredRequestListener;

    public ConditionalMatchDiscoveryItem(WsdlProjectPro project, DiscoveryInspectorFactory inspectorFactory) {
        super(new RestDiscoveryController(project), inspectorFactory);
        restDiscoveryController.chooseDiscoveryMethod(RestDiscoveryMethod.INTERNAL_BROWSER);
        recordingType = RestDiscoveryMethod.INTERNAL_BROWSER;
        discoveredRequestListener = new DiscoveredRequestListener() {
            @Override
            public void requestDiscovered(DiscoveredRequest discoveredRequest, ModelBuilder modelBuilder) {
                // The old value is kept so the listener receives both the old and the new count.
                long current = transactions;
                setTransactions(modelBuilder.getNumberOfDiscoveredRequests());

                if (propertyUpdatedListener != null) {
                    propertyUpdatedListener.propertyUpdated("transactions", Long.toString(current), Integer.toString(modelBuilder.getNumberOfDiscoveredRequests()));
                }
            }

            @Override
            public void recordingDone(ModelBuilder modelBuilder) {
                // Nothing to do
            }
        };
        restDiscoveryController.addDiscoveredRequestListener(discoveredRequestListener);
        start();
    }

    /**
     * Acts as a toggle: a paused session resumes, a stopped one starts, and a running one stops,
     * so two calls in a row end recording.
     */
    public void start() {
        if (state == State.PAUSED) {
            unPause();
        } else if (state == State.STOPPED) {
            state = State.RUNNING;
            startTime = System.currentTimeMillis();

            // The pause counters are reset so pauses from an earlier session don't shorten the new
            // time.
            pauseTime = 0L;
            elapsedPauseTime = 0L;
            // While running, each tick shows the span from startTime to now minus
            // elapsedPauseTime. While paused, each tick recomputes elapsedPauseTime as now minus
            // pauseTime.
            timeUpdateFuture = executor.scheduleAtFixedRate(() -> {
                if (state == State.RUNNING) {
                    String current = time;
                    time = TimeUtils.formatTimeDuration(startTime, System.currentTimeMillis() - elapsedPauseTime);
                    if (propertyUpdatedListener != null) {
                        propertyUpdatedListener.propertyUpdated("time", current, time);
                    }
                } else {
                    elapsedPauseTime = System.currentTimeMillis() - pauseTime;
                }
            }, 0, 1, TimeUnit.SECONDS);
            restDiscoveryController.startRecording();
        } else {
            stop();
        }
    }

    public void stop() {
        state = State.STOPPED;
        if (Objects.nonNull(timeUpdateFuture)) {
            // Passing false lets a tick that is already running finish without being interrupted.
            timeUpdateFuture.cancel(false);
        }
        restDiscoveryController.recordingDone();
    }

    public void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
            // Subtracting the earlier pauses keeps the total adding up. With 5 s already paused
            // and a second pause at t=30 s, pauseTime is 25 s, so a tick at t=33 s gives an
            // elapsedPauseTime of 8 s.
            pauseTime = System.currentTimeMillis() - elapsedPauseTime;
            restDiscoveryController.pauseRecording();
        } else if (state == State.PAUSED) {
            unPause();
        }
    }

    public void unPause() {
        state = State.RUNNING;
        // elapsedPauseTime is left as it is, so the pauses so far still count against the
        // displayed time.
        pauseTime = 0L;
        restDiscoveryController.startRecording();
    }

    public void release() {
        stop();
        if (propertyUpdatedListener != null) {
            propertyUpdatedListener = null;
        }
        // After shutdown the executor rejects new tasks, so a later start() from STOPPED cannot
        // schedule its timer.
        executor.shutdown();
    }

    @Override
    public void cleanUp() {
        // Unlike release, this neither cancels the timer nor shuts down the executor.
        removeDiscoveredRequestListener(discoveredRequestListener);

        restDiscoveryController.cleanUpFromLastMethod();
        browser.close(true);
        restDiscoveryController.clearRequests();
    }
}
