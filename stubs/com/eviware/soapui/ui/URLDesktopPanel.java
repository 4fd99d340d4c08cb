package com.eviware.soapui.ui;

import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class URLDesktopPanel extends DefaultDesktopPanel implements Reloadable {
    private final WebViewBasedBrowserComponent browser;
    private final String url;
    private final String backupUrl;
    private final String moduleId;
    private boolean closed;

    public URLDesktopPanel(String title, String description, String url, String backupUrl, String moduleId) {
        super(title, description, new JPanel(new BorderLayout()));
        this.url = url;
        this.backupUrl = backupUrl;
        this.moduleId = moduleId;
        browser = WebViewBasedBrowserComponentFactory.createBrowserComponent(false, false, false, false,
                WebViewBasedBrowserComponent.PopupStrategy.EXTERNAL_BROWSER);
        getComponent().add(browser.getComponent(), BorderLayout.CENTER);
        navigate();
    }

    private void navigate() {
        if (url != null) {
            browser.navigate(url);
        } else if (backupUrl != null) {
            browser.navigate(backupUrl);
        }
    }

    public WebViewBasedBrowserComponent getBrowser() {
        return browser;
    }

    public String getUrl() {
        return url;
    }

    public void reload() {
        navigate();
    }

    @Override
    public boolean onClose(boolean canCancel) {
        browser.close();
        closed = true;
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getModuleId() {
        return moduleId;
    }
}
