/*
 * Shows modal Swing dialogs for provider sign-in. One is an embedded browser opened at a URL; the
 * other is an account error dialog that can hand the credentials to the provider's editAccount.
 * openBrowser blocks until its dialog closes and keeps the dialog in a field, so closeBrowser,
 * called from elsewhere while it is open, can dispose it. generateToken joins an endpoint and a
 * relative path into a URL, opens it, and wraps any failure in AuthException.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.ui.AccountConnectionErrorDialog;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;

public class AuthHelper {
    private static final int BROWSER_DIALOG_WIDTH = 1100;
    private static final int BROWSER_DIALOG_HEIGHT = 650;
    private static final int BROWSER_DIALOG_MIN_WIDTH = 200;
    private static final int BROWSER_DIALOG_MIN_HEIGHT = 100;
    /**
     * Refers to the dialog from the latest openBrowser call, and it stays set after that dialog
     * closes.
     */
    private JDialog browserDialog;

    public void openBrowser(String url, String title, Runnable actionOnCloseBrowser) {
        // The popup strategy sends popups from the page to the system browser rather than into
        // this dialog.
        WebViewBasedBrowserComponent browser = WebViewBasedBrowserComponentFactory
                .createBrowserComponent(true, false, true, true, WebViewBasedBrowserComponent.PopupStrategy.EXTERNAL_BROWSER);
        browser.navigate(url);
        // The dialog is modal, so showDialog below does not return until it is closed or disposed.
        browserDialog = new JDialog(UISupport.getMainFrame(), title, true);
        browserDialog.add(browser.getComponent());
        browserDialog.setSize(new Dimension(BROWSER_DIALOG_WIDTH, BROWSER_DIALOG_HEIGHT));
        browserDialog.setMinimumSize(new Dimension(BROWSER_DIALOG_MIN_WIDTH, BROWSER_DIALOG_MIN_HEIGHT));
        // Passing null centers the dialog on the screen.
        browserDialog.setLocationRelativeTo(null);
        browserDialog.setResizable(true);
        if (UISupport.getMainFrame() != null) {
            browserDialog.setIconImage(UISupport.getMainFrame().getIconImage());
        }
        browserDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // ensures the close action runs once, whether or not windowClosed was fired
        final AtomicBoolean actionCalled = new AtomicBoolean(false);
        browserDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                super.windowClosed(e);
                if (actionCalled.compareAndSet(false, true) && actionOnCloseBrowser != null) {
                    actionOnCloseBrowser.run();
                }
                // Releases the embedded browser, which happens only when windowClosed fires.
                browser.close(true);
            }
        });
        UISupport.showDialog(browserDialog);
        // Covers a return from showDialog before windowClosed has run. If the listener already ran
        // the action, compareAndSet fails here and the action does not repeat.
        if (actionCalled.compareAndSet(false, true) && actionOnCloseBrowser != null) {
            actionOnCloseBrowser.run();
        }
    }

    public void closeBrowser() {
        if (browserDialog != null) {
            browserDialog.dispose();
        }
    }

    /**
     * Edit variant: it sets a custom title, message and button caption and marks the dialog as an
     * edit operation.
     */
    public boolean editAccount(String title, String message, UUID credentialsId, String actionButtonCaption, String accountType) {
        AccountConnectionErrorDialog dialog = new AccountConnectionErrorDialog(title, message, actionButtonCaption);
        dialog.setAccountType(accountType);
        dialog.setEditOperation(true);

        return fixAccount(dialog, credentialsId);
    }

    /**
     * Variant that sets only the message, so the rest of the dialog keeps its defaults.
     */
    public boolean fixAccount(String message, UUID credentialsId, String accountType) {
        AccountConnectionErrorDialog dialog = new AccountConnectionErrorDialog(message);
        dialog.setAccountType(accountType);
        return fixAccount(dialog, credentialsId);
    }

    private boolean fixAccount(AccountConnectionErrorDialog dialog, UUID credentialsId) {
        UISupport.showDialog(dialog);
        // Only a yes answer reaches the provider, and its editAccount result becomes the return
        // value; any other answer returns false.
        if (dialog.isYesAnswer()) {
            return ProviderFactory.createProvider(credentialsId).editAccount(credentialsId);
        } else {
            return false;
        }
    }

    /**
     * No close action is passed, so nothing runs when the dialog closes, and no token is returned
     * by this method.
     */
    public void generateToken(String endpoint, String tokenUrl, String browserTitle) throws AuthException {
        try {
            openBrowser(buildGenerateTokenUrl(endpoint, tokenUrl), browserTitle, null);
        } catch (Exception exc) {
            throw new AuthException(exc);
        }
    }

    private String buildGenerateTokenUrl(String endpoint, String tokenUrl) {
        StringBuilder generateTokenUrl = new StringBuilder();
        generateTokenUrl.append(endpoint);
        if (!endpoint.endsWith(PathUtils.SLASH_STRING)) {
            generateTokenUrl.append(PathUtils.SLASH_STRING);
        }
        generateTokenUrl.append(tokenUrl);
        return generateTokenUrl.toString();
    }
}
