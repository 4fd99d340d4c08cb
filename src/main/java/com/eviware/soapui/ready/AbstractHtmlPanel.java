/*
 * Hosts a JavaFX WebView inside a Swing panel, with subclasses supplying the HTML through
 * getHtmlContent. The constructor adds a JFXPanel container and queues scene creation on the
 * JavaFX application thread. Later calls to loadContent and addJavaScriptEventHandler queue their
 * work on that same thread after it, because Platform.runLater runs tasks in submission order, so
 * webView is already assigned when they use it.
 */
package com.eviware.soapui.ready;

import com.welvitro.ready.dashboard.JavaFXUtils;

import java.awt.BorderLayout;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

import javax.swing.JPanel;

import netscape.javascript.JSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Swing panel that renders HTML content in a JavaFX WebView.
 *
 */
public abstract class AbstractHtmlPanel extends JPanel {
    Logger log = LoggerFactory.getLogger(AbstractHtmlPanel.class);
    private final JFXPanel browserPanel;
    /**
     * Assigned only on the JavaFX thread inside the constructor's queued task, and read only by
     * tasks queued after it.
     */
    private WebView webView;

    public AbstractHtmlPanel() {
        super(new BorderLayout());
        browserPanel = JavaFXUtils.createStyledContainer();
        add(browserPanel, BorderLayout.CENTER);

        // Define a JavaFx scene for the WebView.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                webView = new WebView();
                Group group = new Group();
                group.getChildren().add(webView);
                Scene scene = new Scene(group);

                // A Group does not stretch its children, so binding the preferred size to the
                // scene's size makes the view follow the panel as it resizes.
                webView.prefWidthProperty().bind(scene.widthProperty());
                webView.prefHeightProperty().bind(scene.heightProperty());
                browserPanel.setScene(scene);
            }
        });
    }

    protected void loadContent() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // getHtmlContent runs on the JavaFX thread, not the caller's; on IOException
                    // the error is logged and the view keeps its previous content.
                    webView.getEngine().loadContent(getHtmlContent(), "text/html");
                } catch (IOException e) {
                    log.error("Could not load html", e);
                }
            }
        });
    }

    protected abstract String getHtmlContent() throws IOException;

    public void release() {
        // Detaches the scene from the container so the WebView is no longer shown; the webView
        // field itself is kept.
        browserPanel.setScene(null);
    }

    public void addJavaScriptEventHandler(final String memberName, final Object eventHandler) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The listener stays on the load worker, so the member is set again after every
                // later successful load, including reloads; a load that already succeeded before
                // registration does not fire it, and each call adds another listener.
                webView.getEngine().getLoadWorker().stateProperty().addListener(
                        new ChangeListener<Worker.State>() {
                            @Override
                            public void changed(ObservableValue observableValue, Worker.State oldState, Worker.State newState) {
                                if (newState == Worker.State.SUCCEEDED) {
                                    // The page's global window object; setMember exposes
                                    // eventHandler to page scripts under memberName, so scripts
                                    // can call its public methods.
                                    JSObject win = (JSObject) webView.getEngine().executeScript("window");
                                    win.setMember(memberName, eventHandler);
                                }
                            }
                        });
            }
        });
    }
}
