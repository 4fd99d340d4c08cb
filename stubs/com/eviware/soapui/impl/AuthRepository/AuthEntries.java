package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AccessTokenStatusConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.impl.jwt.JwtEntry;
import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The kinds of authorization profile kept in a project's auth repository.
 */
public class AuthEntries {
    private AuthEntries() {
    }

    /** A profile of the project's auth repository; its values can be taken into property expansions. */
    public interface BaseAuthEntry extends ModelItem {
        String getName();

        void setName(String name);

        AuthEntryTypeConfig.Enum getType();

        void addPropertyChangeListener(PropertyChangeListener listener);

        void removePropertyChangeListener(PropertyChangeListener listener);

        void release();
    }

    public interface BasicAuthEntry extends BaseAuthEntry {
        String getUsername();

        void setUsername(String username);

        String getPassword();

        void setPassword(String password);

        String getDomain();

        void setDomain(String domain);

        boolean getPreemptive();

        void setPreemptive(boolean preemptive);
    }

    public interface OAuthCommonAuthEntry extends BaseAuthEntry {
        String getAuthorizationURI();

        void setAuthorizationURI(String uri);

        String getAccessTokenURI();

        void setAccessTokenURI(String uri);

        String getRedirectURI();

        void setRedirectURI(String uri);

        String getAccessToken();

        void setAccessToken(String accessToken);

        String getManualAccessTokenExpirationTime();

        void setManualAccessTokenExpirationTime(String time);

        String getManualAccessTokenExpirationTimeUnit();

        void setManualAccessTokenExpirationTimeUnit(String unit);

        boolean useManualAccessTokenExpirationTime();

        void setUseManualAccessTokenExpirationTime(boolean use);

        String getAccessTokenPosition();

        void setAccessTokenPosition(String position);
    }

    public interface OAuth20AuthEntry extends OAuthCommonAuthEntry {
        String getClientID();

        void setClientID(String clientId);

        String getClientSecret();

        void setClientSecret(String clientSecret);

        String getResourceOwnerName();

        void setResourceOwnerName(String name);

        String getResourceOwnerPassword();

        void setResourceOwnerPassword(String password);

        OAuth2FlowConfig.Enum getOAuth2Flow();

        void setOAuth2Flow(OAuth2FlowConfig.Enum flow);

        String getRefreshAccessTokenMethod();

        void setRefreshAccessTokenMethod(String method);

        String getRefreshToken();

        void setRefreshToken(String refreshToken);

        /** When the access token expires (milliseconds since the epoch), 0 when not known. */
        long getAccessTokenExpirationTime();

        void setAccessTokenExpirationTime(long time);

        String getScope();

        void setScope(String scope);

        List<String> getAutomationJavaScripts();

        void setAutomationJavaScripts(List<String> scripts);

        String getResponseType();

        void setResponseType(String responseType);

        boolean getUseNonce();

        void setUseNonce(boolean useNonce);

        String getState();

        void setState(String state);

        boolean isEnablePKCE();

        void setEnablePKCE(boolean enable);

        String getPKCECodeChallengeMethod();

        void setPKCECodeChallengeMethod(String method);

        boolean getUseAuthHeader();

        void setUseAuthHeader(boolean use);

        boolean getApplyJwtAssertion();

        void setApplyJwtAssertion(boolean apply);

        String getJwtAssertion();

        void setJwtAssertion(String jwtAssertion);

        String getAudience();

        void setAudience(String audience);

        JwtEntry getJwtEntry();
    }

    public interface OAuth20AzureAuthEntry extends OAuth20AuthEntry {
        String getResponseMode();

        void setResponseMode(String responseMode);

        String getResource();

        void setResource(String resource);

        String getPrompt();

        void setPrompt(String prompt);

        String getLoginHint();

        void setLoginHint(String loginHint);

        String getDomainHint();

        void setDomainHint(String domainHint);
    }

    public interface OAuth10AuthEntry extends OAuthCommonAuthEntry {
        String getTemporaryTokenURI();

        void setTemporaryTokenURI(String uri);

        String getConsumerKey();

        void setConsumerKey(String consumerKey);

        String getConsumerSecret();

        void setConsumerSecret(String consumerSecret);

        String getTokenSecret();

        void setTokenSecret(String tokenSecret);

        AccessTokenStatusConfig.Enum getAccessTokenStatus();

        AccessTokenStatusConfig.Enum getAccessTokenStartingStatus();

        void resetAccessTokenStatusToStartingStatus();

        AccessTokenStatusConfig.Enum getTokenSecretStatus();

        void resetTokenSecretStatusToStartingStatus();
    }

    public interface AwsSignatureAuthEntry extends BaseAuthEntry {
        String getAccessKey();

        void setAccessKey(String accessKey);

        String getSecretAccessKey();

        void setSecretAccessKey(String secretAccessKey);

        String getRegion();

        void setRegion(String region);

        String getServiceName();

        void setServiceName(String serviceName);

        String getSecurityToken();

        void setSecurityToken(String securityToken);

        List<String> getHeadersToSign();

        void setHeadersToSign(List<String> headers);
    }
}
