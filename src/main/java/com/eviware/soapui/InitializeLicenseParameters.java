/*
 * Picks the licensing flow parameters and the license source once, at construction, from stored
 * user preferences, JVM system properties and command-line options. The constructor calls
 * extractParameters, which assigns licenseSource as a side effect and returns the parameters kept
 * in licenseFlowParameters; the two getters expose both results afterwards. A trial download key
 * outranks everything else. Otherwise the user-interface kind picks the branch, and any kind other
 * than COMMAND_LINE or UI throws IllegalStateException.
 */
package com.eviware.soapui;

import com.eviware.soapui.support.preferences.UserPreferencesPro;
import com.welvitro.ready.license.CommandLineLicenseFlowParameters;
import com.welvitro.ready.license.LicenseFlowParameters;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.slm.SlmConsts;
import com.welvitro.ready.license.slm.onprem.SlmOnPremOidcLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.SlmSaasCommandLineAccessKeyLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.SlmSaasOidcLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.trial.TrialLicenseFlowParameters;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;

import java.util.Optional;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.lang3.StringUtils;

class InitializeLicenseParameters {
    private LicenseFlowParameters licenseFlowParameters;
    private LicenseSource licenseSource;

    /**
     * Both fields are set when construction returns, because licenseSource is assigned inside
     * extractParameters.
     */
    InitializeLicenseParameters(CommandLine cmd, UserPreferencesPro userPreferences, LicenseUserInterface licenseUserInterface) {
        licenseFlowParameters = extractParameters(cmd, userPreferences, licenseUserInterface);
    }

    private LicenseFlowParameters extractParameters(CommandLine cmd, UserPreferencesPro userPreferences, LicenseUserInterface licenseUserInterface) {
        // The starting source is the stored preference. Enum.valueOf throws when the stored name
        // matches no LicenseSource constant, and the branches below may overwrite this value.
        licenseSource = LicenseSource.valueOf(userPreferences.getLicenseSource());
        String floatingLicenseServerUrl = userPreferences.getFloatingLicenseServerUrl();

        String licenseServerHost = System.getProperty("licenseApiHost");
        // Integer.getInteger returns the default, SlmConsts.NO_PORT_VALUE, when the property is
        // absent or is not a parsable integer.
        int licenseServerPort = Integer.getInteger("licenseApiPort", SlmConsts.NO_PORT_VALUE);
        // Boolean.getBoolean is true only when the property's value equals "true", ignoring case.
        boolean accessForEveryoneEnabled = Boolean.getBoolean("licenseApiAccessForEveryone");

        String licensePortalHost = System.getProperty("licensePortalHost", "https://login.licensing.example");
        int licensePortalPort = Integer.getInteger("licensePortalPort", Integer.valueOf("443"));

        LicenseFlowParameters flowParameters;


        // A present trial download key wins over both interface kinds and always forces the ONLINE
        // source.
        Optional<String> downloadKey = TrialLicenseFlowParameters.extractDownloadKey();
        if (downloadKey.isPresent()) {
            flowParameters = new TrialLicenseFlowParameters(downloadKey.get());
            licenseSource = LicenseSource.ONLINE;
        } else if (licenseUserInterface == LicenseUserInterface.COMMAND_LINE) {
            String accessKey = cmd.getOptionValue("accessKey");
            String clientId = cmd.getOptionValue("clientId");
            String clientSecret = cmd.getOptionValue("clientSecret");

            // the command line option only decides the license source; the system property keeps precedence
            String licenseApiHostOption = licenseServerHost == null ? cmd.getOptionValue("licenseApiHost")
                    : licenseServerHost;
            // For example, with no host property, no licenseApiHost option and accessKey "abc",
            // the source becomes ONLINE. With no access key either, it falls back to the stored
            // preference. Any non-blank host from the property or the option gives SERVER.
            if (StringUtils.isBlank(licenseApiHostOption)) {
                if (!StringUtils.isBlank(accessKey)) {
                    licenseSource = LicenseSource.ONLINE;
                } else {
                    licenseSource = LicenseSource.valueOf(userPreferences.getLicenseSource());
                }
            } else {
                licenseSource = LicenseSource.SERVER;
            }

            // This property, when "true", forces ONLINE even if a host was supplied above.
            if (Boolean.getBoolean("overrideOnlineLicenseServer")) {
                licenseSource = LicenseSource.ONLINE;
            }

            if (licenseSource == LicenseSource.SERVER) {
                // The host passed on comes from the system property, or from the preference's
                // floating server URL when that property is blank.
                flowParameters = new CommandLineLicenseFlowParameters(StringUtils.isBlank(licenseServerHost)
                        ? floatingLicenseServerUrl : licenseServerHost, licenseServerPort, accessKey, clientId, clientSecret,
                        accessForEveryoneEnabled);
            } else if (licenseSource == LicenseSource.ONLINE) {
                // licenseServerHost is passed unchanged here and is null when the property is
                // unset.
                flowParameters = new SlmSaasCommandLineAccessKeyLicenseFlowParameters(accessKey,
                        licenseServerHost, licenseServerPort, licensePortalHost, licensePortalPort);
            } else if (LicenseSource.FILE.equals(licenseSource)) {
                flowParameters = new SlmSaasOidcLicenseFlowParameters();
            } else {
                // On the command line, any source other than SERVER, ONLINE or FILE (for example
                // NO_LICENSE from preferences) ends here.
                throw new IllegalStateException("Unsupported license source: " + licenseSource + ", for: " + licenseUserInterface);
            }
        } else if (licenseUserInterface == LicenseUserInterface.UI) {
            // In the UI, ONLINE, NO_LICENSE or a trial installation are all normalised to ONLINE.
            if (LicenseSource.ONLINE.equals(licenseSource)
                    || LicenseSource.NO_LICENSE.equals(licenseSource)
                    || isTrialInstallation(userPreferences)) {
                licenseSource = LicenseSource.ONLINE;
                flowParameters = new SlmSaasOidcLicenseFlowParameters();
            }
            else if (LicenseSource.FILE.equals(licenseSource)) {
                flowParameters = new SlmSaasOidcLicenseFlowParameters();
            } else {
                // Every other stored source, such as SERVER, uses the on-premise flow with the
                // preference URL and the port from the system property.
                flowParameters = new SlmOnPremOidcLicenseFlowParameters(floatingLicenseServerUrl, licenseServerPort, accessForEveryoneEnabled);
            }
        } else {
            // Reached for any interface kind other than COMMAND_LINE and UI.
            throw new IllegalStateException("Unsupported license source: " + licenseSource + ", for: " + licenseUserInterface);
        }
        return flowParameters;
    }

    /**
     * Compares the stored installation type for "SoapUIPro" with the ordinal of LicenseType.TRIAL,
     * so it depends on the stored integer following the enum's declaration order.
     */
    private static boolean isTrialInstallation(UserPreferencesPro userPreferences) {
        int hypothesisInstallationType = LicenseType.TRIAL.ordinal();
        if(userPreferences.getInstallationType("SoapUIPro") == hypothesisInstallationType){
            return true;
        }
        return false;
    }

    LicenseFlowParameters getLicenseFlowParameters() {
        return licenseFlowParameters;
    }

    /**
     * Reflects any override made during extraction, so it can differ from the stored preference.
     */
    LicenseSource getLicenseSource() {
        return licenseSource;
    }
}
