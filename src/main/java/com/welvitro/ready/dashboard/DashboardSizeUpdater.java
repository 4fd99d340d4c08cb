/*
 * Keeps the maximum dashboard database size in the SettingsHolder in step with the application
 * settings. The constructor registers as a settings listener and pushes the current value, then
 * the value is pushed again when that one setting changes and whenever all settings reload; 6144
 * is used when the setting has no value.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.settings.TestHistorySettings;
import com.google.inject.Inject;
import com.welvitro.ready.db.model.Setting;
import com.welvitro.ready.db.model.SettingsHolder;

public class DashboardSizeUpdater implements SettingsListener {

    private static final long DEFAULT_MAX_DASHBOARD_DB_SIZE = 6144L;

    private final Settings settings;
    private SettingsHolder settingsHolder;

    @Inject
    public DashboardSizeUpdater( SoapUICore soapUICore, SettingsHolder settingsHolder ) {
        settings = soapUICore.getSettings();
        this.settingsHolder = settingsHolder;
        settings.addSettingsListener( this );

        // The listener only fires on later changes, so the current value must be copied here once.
        setDashboardLimit( settings.getString( TestHistorySettings.MAX_DASHBOARD_DB_SIZE, String.valueOf( DEFAULT_MAX_DASHBOARD_DB_SIZE ) ) );
    }

    @Override
    public void settingChanged( String name, String newValue, String oldValue ) {
        if( TestHistorySettings.MAX_DASHBOARD_DB_SIZE.equals( name ) ) {
            setDashboardLimit( newValue );
        }
    }

    @Override
    public void settingsReloaded() {
        setDashboardLimit( settings.getString( TestHistorySettings.MAX_DASHBOARD_DB_SIZE, String.valueOf( DEFAULT_MAX_DASHBOARD_DB_SIZE ) ) );
    }

    /**
     * The string is passed through unparsed; if set throws, the default is written instead.
     */
    private void setDashboardLimit( String sizeInMb ) {
        try {
            settingsHolder.set(Setting.MAX_DASHBOARD_SIZE, sizeInMb);
        } catch (Exception ignore) {
            settingsHolder.set(Setting.MAX_DASHBOARD_SIZE, String.valueOf(DEFAULT_MAX_DASHBOARD_DB_SIZE));
        }
    }
}
