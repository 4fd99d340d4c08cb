package com.welvitro.ready.logging;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the JavaFX window of
 * the traffic capture. Capturing packets is host work that can't happen here, so the window only
 * says so.
 */
public class TrafficCaptureDialog extends Stage {
    public TrafficCaptureDialog() {
        setTitle("Capture Traffic");
        setScene(new Scene(new StackPane(new Label("Traffic capture is not available.")), 420, 160));
    }
}
