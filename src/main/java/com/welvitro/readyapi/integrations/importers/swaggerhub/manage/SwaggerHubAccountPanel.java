/*
 * Shows one stored SwaggerHub account inside the manage-accounts view and carries out its edit,
 * test and forget actions. Credentials are looked up by id in the credential storage singleton.
 * Testing rebuilds the service manager from the stored API key and URL. Forgetting deletes the
 * stored entry and then tells the current service to forget the account. After an approved edit or
 * a forget, the owning manage panel rebuilds its content, which recreates these account panels.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.ui.AccountPanel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;

import java.awt.Cursor;
import java.util.UUID;

public class SwaggerHubAccountPanel extends AccountPanel<SwaggerHubCredentials> {
	private final SwaggerHubManageAccountPanel manageAccountPanel;
	private SwaggerHubServiceManager swaggerHubServiceManager;
	private SwaggerHubServiceManager.Builder builder;

	public SwaggerHubAccountPanel(UUID credentialsId, SwaggerHubManageAccountPanel manageAccountPanel) {
		// The superclass receives the manage panel's notification area, so that area must already
		// exist when an account panel is built.
		super(credentialsId, manageAccountPanel.gePanelWithNotificationArea());
		this.manageAccountPanel = manageAccountPanel;
		builder = new SwaggerHubServiceManager.Builder();
		// Until testConnection runs, this manager comes from a builder with no credentials
		// applied, and forgetAccount uses whichever manager was built last.
		swaggerHubServiceManager = builder.build();
	}

	@Override
	protected SwaggerHubCredentials getCredentials(UUID credentialsId) {
		return SwaggerHubCredentialsStorage.instance().getCredentials(credentialsId);
	}

	@Override
	protected void editAccount(UUID credentialsId) {
		ConnectionDialog connectionDialog = new ConnectionDialog(credentialsId);
		UISupport.showDialog(connectionDialog);
		if (connectionDialog.isApproved()) {
			manageAccountPanel.updateContent();
		}
	}

	@Override
	protected TestConnectionResult testConnection(UUID credentialsId) {
		// The wait cursor covers the connection check, which runs on the calling thread.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwaggerHubCredentials credentials = getCredentials(credentialsId);
		// The same builder is re-initialized on every test, so an edited account is always tested
		// with its current key and URL.
		SwaggerHubServiceUtils.initializeServiceManagerBuilder(builder, credentials.getAPIKey(), credentials.getUrlHolder());
		swaggerHubServiceManager = builder.build();
		TestConnectionResult result = swaggerHubServiceManager.getApiService().testConnection();
		setCursor(Cursor.getDefaultCursor());
		return result;
	}

	@Override
	protected void forgetAccount(UUID credentialsId) {
		SwaggerHubCredentialsStorage.instance().deleteCredentials(credentialsId);
		swaggerHubServiceManager.getApiService().forgetAccount();
		manageAccountPanel.updateContent();
	}
}
