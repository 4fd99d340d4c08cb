/*
 * Sends one plain-text email over SMTP with Jakarta Mail as a test step. Its settings are held in
 * fields and mirrored into the step's XML config. The constructor loads them with readConfig and
 * then exposes them as test step properties. Each setter rewrites the whole config through
 * updateConfig and then raises change events. At run time the step checks the license and the
 * required fields, expands property expressions through the run context, builds the mail session
 * properties and sends, turning any failure into a FAILED result with a message.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.SendFailedException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class SendMailTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {
    public final static String ICON_NAME = "/send_mail_step.svg";

    /**
     * Kept as a string because the port is edited and expanded as text; used both as the field's
     * initial value and as readConfig's fallback when the config has no port element.
     */
    private static final String PORT_DEFAULT = "25";

    /**
     * Fixed result messages chosen in run: one for an authentication failure, the other for a send
     * failure when no login or password was given.
     */
    private static String AUTH_ERROR = "Authentication failed: invalid login or password.";
    private static String ANONYMOUS_ERROR = "Failed to send the email from the anonymous user. Try authenticating and sending the email once again.";

    private String empty = new String("");
    private String subject;
    private String message;
    private String server;
    private String port = PORT_DEFAULT;
    private String login;
    private String password;
    private String mailTo;
    private String mailFrom;
    /**
     * The timeout is always stored in milliseconds; measure only picks the unit used by the
     * InMeasures methods, where 0 means milliseconds and 1 means seconds.
     */
    private int timeout;
    private int measure;

    private static final String SUBJECT_PROP_NAME = "subject";
    private static final String MESSAGE_PROP_NAME = "message";
    private static final String SERVER_PROP_NAME = "server";
    private static final String PORT_PROP_NAME = "port";
    private static final String LOGIN_PROP_NAME = "login";
    private static final String PASSWORD_PROP_NAME = "password";
    private static final String MAILTO_PROP_NAME = "mailTo";
    private static final String MAILFROM_PROP_NAME = "mailFrom";
    private static final String TIMEOUT_PROP_NAME = "timeout";
    private static final String TIMEOUT_MEASURE_PROP_NAME = "timeout_measure";
    /**
     * The property name and the XML element name differ in the case of their first letter, so the
     * value is read and written under StartTLSEnabled but exposed to property consumers as
     * startTLSEnabled.
     */
    public static final String USE_START_TLS_PROP_NAME = "startTLSEnabled";
    private static final String USE_START_TLS_XML_CONFIG_NAME = "StartTLSEnabled";
    public static final int MILLISECONDS_MEASURE = 0;
    private static final int SECONDS_MEASURE = 1;
    /**
     * Upper bound in milliseconds, enforced by setTimeout; 1000 seconds equals this same bound.
     */
    private static final int MAX_TIMEOUT = 1000000;
    private boolean startTLSEnabled;

    public SendMailTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

        // The icon is only loaded for steps that are not load-test copies.
        if (!forLoadTest) {
            setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
        }

        // With no stored XML yet, the current field values are written first so that readConfig
        // has elements to read; at this point only the initializers have run, so port is still
        // "25" and timeout and measure are 0.
        if (config.getConfig() == null && !forLoadTest) {
            updateConfig();
        }

        readConfig();

        // Bean properties route reads and writes through this step's getters and setters, so a
        // property write also persists the config and fires events.
        addProperty(new TestStepBeanProperty(SUBJECT_PROP_NAME, false, this, "subject", this));
        addProperty(new TestStepBeanProperty(MESSAGE_PROP_NAME, false, this, "message", this));
        addProperty(new TestStepBeanProperty(SERVER_PROP_NAME, false, this, "server", this));
        addProperty(new TestStepBeanProperty(PORT_PROP_NAME, false, this, "port", this));
        addProperty(new TestStepBeanProperty(LOGIN_PROP_NAME, false, this, "login", this));
        addProperty(new TestStepBeanProperty(PASSWORD_PROP_NAME, false, this, "password", this));
        addProperty(new TestStepBeanProperty(MAILTO_PROP_NAME, false, this, "mailTo", this));
        addProperty(new TestStepBeanProperty(MAILFROM_PROP_NAME, false, this, "mailFrom", this));
        // STARTTLS is exposed through a handler because the field is a boolean;
        // Boolean.parseBoolean turns anything other than "true", in any case, into false.
        addProperty(new DefaultTestStepProperty(USE_START_TLS_PROP_NAME, false, new DefaultTestStepProperty.PropertyHandler() {

            public String getValue(DefaultTestStepProperty property) {
                return String.valueOf(startTLSEnabled);
            }

            public void setValue(DefaultTestStepProperty property, String value) {
                boolean newValue = Boolean.parseBoolean(value);
                setStartTLSEnabled(newValue);
            }
        }, this));


        // Timeout property values are milliseconds as text; a non-numeric value is dropped and the
        // timeout keeps its old value, and setTimeout then ignores negatives and caps large
        // values.
        addProperty(new DefaultTestStepProperty(TIMEOUT_PROP_NAME, false, new DefaultTestStepProperty.PropertyHandler() {

            public String getValue(DefaultTestStepProperty property) {
                return String.valueOf(timeout);
            }

            public void setValue(DefaultTestStepProperty property, String value) {
                int newValue;
                try {
                    newValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return;
                }
                setTimeout(newValue);
            }
        }, this));
    }

    private void readConfig() {
        // Each element missing from the stored XML falls back to the default passed with it, e.g.
        // port falls back to "25" and measure to seconds.
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(getConfig().getConfig());
        subject = reader.readString(SUBJECT_PROP_NAME, empty);
        message = reader.readString(MESSAGE_PROP_NAME, empty);
        server = reader.readString(SERVER_PROP_NAME, empty);
        port = reader.readString(PORT_PROP_NAME, PORT_DEFAULT);
        login = reader.readString(LOGIN_PROP_NAME, empty);
        password = reader.readString(PASSWORD_PROP_NAME, empty);

        mailTo = reader.readString(MAILTO_PROP_NAME, empty);
        mailFrom = reader.readString(MAILFROM_PROP_NAME, empty);
        timeout = reader.readInt(TIMEOUT_PROP_NAME, 0);
        measure = reader.readInt(TIMEOUT_MEASURE_PROP_NAME, SECONDS_MEASURE);
        startTLSEnabled = reader.readBoolean(USE_START_TLS_XML_CONFIG_NAME, false);
    }

    private void updateConfig() {
        // Rebuilds the XML from every field on each call, so any single setter persists all of the
        // settings, not only the one that changed.
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(SUBJECT_PROP_NAME, subject);
        builder.add(MESSAGE_PROP_NAME, message);
        builder.add(SERVER_PROP_NAME, server);
        builder.add(PORT_PROP_NAME, port);
        builder.add(LOGIN_PROP_NAME, login);
        builder.add(PASSWORD_PROP_NAME, password);
        builder.add(MAILTO_PROP_NAME, mailTo);
        builder.add(MAILFROM_PROP_NAME, mailFrom);
        builder.add(TIMEOUT_PROP_NAME, timeout);
        builder.add(TIMEOUT_MEASURE_PROP_NAME, measure);
        builder.add(USE_START_TLS_XML_CONFIG_NAME, startTLSEnabled);

        // The config object can be absent, in which case nothing is persisted.
        if (getConfig() != null)
            getConfig().setConfig(builder.finish());
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Every string setter follows the same order: store the value, persist the config, then
     * notify. Listeners therefore already see the new value in the saved config.
     */
    public void setSubject(String subject) {
        String old = this.subject;
        this.subject = subject;

        updateConfig();

        // Two notifications are sent: a bean-style change under the property name and a test step
        // property value change.
        notifyPropertyChanged(SUBJECT_PROP_NAME, old, subject);
        firePropertyValueChanged(SUBJECT_PROP_NAME, old, subject);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        String old = this.message;
        this.message = message;

        updateConfig();

        notifyPropertyChanged(MESSAGE_PROP_NAME, old, message);
        firePropertyValueChanged(MESSAGE_PROP_NAME, old, message);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        String old = this.server;
        this.server = server;

        updateConfig();

        notifyPropertyChanged(SERVER_PROP_NAME, old, server);
        firePropertyValueChanged(SERVER_PROP_NAME, old, server);
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        String old = this.port;
        this.port = port;

        updateConfig();

        notifyPropertyChanged(PORT_PROP_NAME, old, port);
        firePropertyValueChanged(PORT_PROP_NAME, old, port);
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        String old = this.login;
        this.login = login;
        updateConfig();

        notifyPropertyChanged(LOGIN_PROP_NAME, old, login);
        firePropertyValueChanged(LOGIN_PROP_NAME, old, login);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String old = this.password;
        this.password = password;
        updateConfig();

        notifyPropertyChanged(PASSWORD_PROP_NAME, old, password);
        firePropertyValueChanged(PASSWORD_PROP_NAME, old, password);
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        String old = this.mailTo;
        this.mailTo = mailTo;
        updateConfig();
        notifyPropertyChanged(MAILTO_PROP_NAME, old, mailTo);
        firePropertyValueChanged(MAILTO_PROP_NAME, old, mailTo);
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(String mailFrom) {
        String old = this.mailFrom;
        this.mailFrom = mailFrom;
        updateConfig();
        notifyPropertyChanged(MAILFROM_PROP_NAME, old, mailFrom);
        firePropertyValueChanged(MAILFROM_PROP_NAME, old, mailFrom);
    }

    /**
     * Converts the stored milliseconds to the selected unit with integer division, so 2500 ms
     * shown in seconds reads as 2.
     */
    public int getTimeoutInMeasures() {
        if (measure == SECONDS_MEASURE)
            return timeout / 1000;
        else
            return timeout;
    }

    /**
     * Tells whether the seconds view loses information: 3000 ms gives true, 2500 ms gives false;
     * the milliseconds view is always exact.
     */
    public boolean hasMeasureEnoughPrecision() {
        if (measure == SECONDS_MEASURE) {
            if (timeout % 1000 == 0)
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * In seconds the limit is 1000, which is MAX_TIMEOUT converted from milliseconds.
     */
    public int getMaxTimeoutInMeasures() {
        if (measure == SECONDS_MEASURE)
            return 1000;
        else
            return MAX_TIMEOUT;
    }

    /**
     * In seconds the value is multiplied by 1000, so 5 becomes 5000 ms. Inputs above 2147483
     * overflow int before setTimeout sees them: a wrapped negative is ignored and a wrapped
     * positive is capped.
     */
    public void setTimeoutInMeasures(int newValue) {
        if (measure == SECONDS_MEASURE)
            setTimeout(newValue * 1000);
        else
            setTimeout(newValue);
    }

    /**
     * Negative values are ignored without any notice, and values above the cap are clamped, e.g.
     * 2000000 is stored as 1000000. If the result equals the old value, nothing is persisted and
     * no events fire.
     */
    public void setTimeout(int newValue) {
        int old = timeout;
        if (newValue < 0)
            return;

        timeout = newValue > MAX_TIMEOUT ? MAX_TIMEOUT : newValue;
        if (old == timeout)
            return;

        updateConfig();

        notifyPropertyChanged(TIMEOUT_PROP_NAME, old, timeout);
        // The property value event carries strings, matching the text form used by the timeout
        // property handler.
        firePropertyValueChanged(TIMEOUT_PROP_NAME, String.valueOf(old), String.valueOf(timeout));
    }

    public int getTimeout() {
        return timeout;
    }

    public int getMeasure() {
        return measure;
    }

    /**
     * Only the display unit changes here; the stored millisecond timeout stays the same. Only a
     * bean change event under "measure" is raised, since measure is not registered as a test step
     * property.
     */
    public void setMeasure(int measure) {
        int old = this.measure;
        if (old == measure)
            return;

        this.measure = measure;
        updateConfig();

        notifyPropertyChanged("measure", old, measure);
    }

    /**
     * Collects property expansions found in the nine text-backed properties; the STARTTLS flag is
     * not scanned.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SUBJECT_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, MESSAGE_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SERVER_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PORT_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, LOGIN_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, PASSWORD_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, MAILTO_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, MAILFROM_PROP_NAME));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, TIMEOUT_PROP_NAME));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {

        // Without a valid license the step returns at once, before any result timer is started.
        if( !StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) ) {
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();

        // Required fields are checked on their raw values before expansion, so an expression that
        // later expands to an empty string still passes here.
        if (StringUtils.isNullOrEmpty(server)) {
            result.addMessage(illegalParameter("Server"));
            result.setStatus(TestStepStatus.FAILED);
            return result;
        }

        if (StringUtils.isNullOrEmpty(port)) {
            result.addMessage(illegalParameter("Port"));
            result.setStatus(TestStepStatus.FAILED);
            return result;
        }

        if (StringUtils.isNullOrEmpty(mailTo)) {
            result.addMessage(illegalParameter("To"));
            result.setStatus(TestStepStatus.FAILED);
            return result;
        }

        if (StringUtils.isNullOrEmpty(mailFrom)) {
            result.addMessage(illegalParameter("From"));
            result.setStatus(TestStepStatus.FAILED);
            return result;
        }

        // Anonymous only when both login and password are empty; a login with an empty password
        // still turns on authentication.
        boolean anonymous = StringUtils.isNullOrEmpty(login) && StringUtils.isNullOrEmpty(password);

        Properties props = new Properties();
        props.put("mail.smtp.host", context.expand(server));
        props.put("mail.smtp.port", context.expand(port));

        // A timeout of 0 sets none of these keys, which leaves Jakarta Mail's own defaults in
        // place; otherwise the same millisecond value applies to connecting, reading and writing.
        if (timeout > 0) {
            props.put("mail.smtp.connectiontimeout", Integer.toString(timeout));
            props.put("mail.smtp.timeout", Integer.toString(timeout));
            props.put("mail.smtp.writetimeout", Integer.toString(timeout));
        }
        // mail.smtp.auth makes the transport authenticate, using the authenticator supplied to the
        // session below.
        if (!anonymous) {
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.user", context.expand(login));
        }

        if(startTLSEnabled) {
            props.put("mail.smtp.starttls.enable", "true");
        }

        try {
            Session session = null;
            if (!anonymous) {
                // Login and password are expanded here, then trimmed by SMTPAuthenticator.
                Authenticator auth = new SMTPAuthenticator(context.expand(login), context.expand(password));
                session = Session.getInstance(props, auth);
            } else {
                session = Session.getInstance(props, null);
            }

            MimeMessage msg = new MimeMessage(session);
            // The message carries a fixed X-Mailer header, and its sent date is the moment run
            // builds it.
            msg.setHeader("X-Mailer", "soapUI EMail TestStep");
            msg.setSentDate(new Date());
            msg.setText(context.expand(message));
            msg.setSubject(context.expand(subject));
            msg.setFrom(new InternetAddress(context.expand(mailFrom)));
            msg.setRecipients(Message.RecipientType.TO, context.expand(mailTo).replaceAll("\\s*[,;]\\s*", ","));
            // Transport.send opens the connection from the session properties, sends the message
            // and closes the connection; it throws on any failure, so OK is only set after a
            // successful send.
            Transport.send(msg);
            result.setStatus(TestStepStatus.OK);
        } catch (AuthenticationFailedException ex) {
            // Authentication failures get a fixed message instead of the exception, and the
            // exception is still logged.
            result.addMessage(AUTH_ERROR);
            result.setStatus(TestStepStatus.FAILED);
            Logging.logError(ex);
        } catch (SendFailedException ex) {
            // For anonymous sends the exception detail is replaced with the hint to authenticate;
            // otherwise the exception itself is attached to the result.
            if (anonymous)
                result.addMessage(ANONYMOUS_ERROR);
            else
                result.setError(ex);
            result.setStatus(TestStepStatus.FAILED);
            Logging.logError(ex);
        } catch (Exception ex) {
            // Covers everything else, including address parse errors from InternetAddress and
            // connection errors.
            Logging.logError(ex);
            result.setError(ex);
            result.setStatus(TestStepStatus.FAILED);
        }

        // Reached after the send attempt whether it succeeded or failed; the validation returns
        // above exit before this point.
        result.stopTimer();

        return result;
    }


    /**
     * Supplies one fixed credential pair to the mail session, trimming surrounding whitespace from
     * both values when constructed.
     */
    class SMTPAuthenticator extends Authenticator {
        private String login;
        private String password;

        public SMTPAuthenticator(String login, String password) {
            this.login = login.trim();
            this.password = password.trim();
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(login, password);
        }
    }

    /**
     * Builds the result message for a required field that is null or empty, using the label shown
     * to the user.
     */
    private String illegalParameter(String s) {
        return "Parameter \"" + s + "\" may not be null or empty";
    }

    public boolean getStartTLSEnabled() {
        return startTLSEnabled;
    }

    /**
     * Unlike setTimeout and setMeasure, there is no equality check, so the config is persisted and
     * the event fires even when the value is unchanged. Only a bean change event is raised.
     */
    public void setStartTLSEnabled(boolean useStartTls) {
        boolean old = startTLSEnabled;
        startTLSEnabled = useStartTls;

        updateConfig();

        notifyPropertyChanged(USE_START_TLS_PROP_NAME, old, startTLSEnabled);
    }

}
