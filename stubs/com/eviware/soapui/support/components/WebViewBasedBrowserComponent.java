package com.eviware.soapui.support.components;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * There is no embedded web engine here; pages show in a Swing HTML pane.
 */
public class WebViewBasedBrowserComponent {
    public enum PopupStrategy {
        EXTERNAL_BROWSER, INTERNAL_BROWSER_NEW_WINDOW, INTERNAL_BROWSER_REUSE_WINDOW
    }

    private final JEditorPane editorPane = new JEditorPane();
    private final JScrollPane component = new JScrollPane(editorPane);
    private final Map<String, Object> javaScriptEventHandlers = new LinkedHashMap<>();
    private final PopupStrategy popupStrategy;
    private String url;
    private boolean closed;

    public WebViewBasedBrowserComponent(PopupStrategy popupStrategy) {
        this.popupStrategy = popupStrategy;
        editorPane.setEditable(false);
    }

    public JComponent getComponent() {
        return component;
    }

    public PopupStrategy getPopupStrategy() {
        return popupStrategy;
    }

    public void navigate(String url) {
        navigate(url, null);
    }

    /** Shows the page at url, or the backup page when url cannot be read. */
    public void navigate(String url, String backupUrl) {
        this.url = url;
        try {
            editorPane.setPage(url);
        } catch (IOException | RuntimeException e) {
            if (backupUrl != null) {
                try {
                    editorPane.setPage(backupUrl);
                } catch (IOException | RuntimeException ignored) {
                    editorPane.setText("");
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content, String contentType) {
        editorPane.setContentType(contentType);
        editorPane.setText(content);
    }

    public void addJavaScriptEventHandler(String name, Object handler) {
        javaScriptEventHandlers.put(name, handler);
    }

    public Map<String, Object> getJavaScriptEventHandlers() {
        return javaScriptEventHandlers;
    }

    public void close() {
        close(false);
    }

    public void close(boolean cascade) {
        closed = true;
        javaScriptEventHandlers.clear();
    }

    public boolean isClosed() {
        return closed;
    }
}
