/*
 * Moves one file between this machine and an FTP or SFTP server as a test step, keeping its eight
 * text settings in a map that backs the step properties and is written whole into the step config
 * on each change. A run first checks the Pro licence, then builds a Transfer that expands every
 * setting in the run context and decides direction and paths, then calls overFtp or overSftp
 * depending on the SFTP flag. The open FTP client or SSH session sits in two volatile fields,
 * shared by run, cancel and release. A run reuses the open connection only when it matches the
 * expanded host and port. Every path that ends a connection goes through closeSession.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The FTP test step: moves one file between this machine and an FTP server (or an SFTP server in
 * SFTP mode). When Local Path names an existing file, that file is uploaded into Server Path, as
 * File Name if one is given; otherwise Server Path / File Name is downloaded to Local Path (into
 * it, when it is a folder). The settings are step properties, kept in the step's config. With
 * Keep Session the connection stays open for the step's next run.
 */
public class FTPTestStep extends WsdlTestStepWithProperties {
    public static final String HOST_NAME_PROPERTY = "Host";
    public static final String PORT_PROPERTY = "Port";
    public static final String USER_PROPERTY = "User";
    public static final String PASSWORD_PROPERTY = "Password";
    public static final String LOCAL_PATH_PROPERTY = "Local Path";
    public static final String SERVER_PATH_PROPERTY = "Server Path";
    public static final String FILE_NAME_PROPERTY = "File Name";
    public static final String PRIVATE_KEY_PROPERTY = "Private Key";
    private static final String SFTP_CONFIG_NAME = "sftp";
    private static final String KEEP_SESSION_CONFIG_NAME = "keepSession";

    private final Map<String, String> settings = new LinkedHashMap<>();
    private boolean sftpMode;
    private boolean keepSession;
    private volatile FTPClient activeClient;
    private volatile Session activeSession;

    public FTPTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
        XmlObjectConfigurationReader reader = config != null && config.getConfig() != null
                ? new XmlObjectConfigurationReader(config.getConfig()) : null;
        for (String name : new String[]{HOST_NAME_PROPERTY, PORT_PROPERTY, USER_PROPERTY, PASSWORD_PROPERTY,
                LOCAL_PATH_PROPERTY, SERVER_PATH_PROPERTY, FILE_NAME_PROPERTY, PRIVATE_KEY_PROPERTY}) {
            // The config key is the property name without spaces, so "Local Path" is stored as
            // "LocalPath"; without a config every setting starts as an empty string.
            settings.put(name, reader == null ? "" : reader.readString(configName(name), ""));
            // The property handler reads and writes the settings map, so setPropertyValue on any
            // of these names ends in setSetting.
            addProperty(new DefaultTestStepProperty(name, false, new DefaultTestStepProperty.PropertyHandler() {
                public String getValue(DefaultTestStepProperty property) {
                    return settings.get(property.getName());
                }

                public void setValue(DefaultTestStepProperty property, String value) {
                    setSetting(property.getName(), value);
                }
            }, this));
        }
        sftpMode = reader != null && reader.readBoolean(SFTP_CONFIG_NAME, false);
        keepSession = reader != null && reader.readBoolean(KEEP_SESSION_CONFIG_NAME, false);
    }

    private static String configName(String propertyName) {
        return propertyName.replace(" ", "");
    }

    private void setSetting(String name, String value) {
        // A null value is stored as "", but listeners get the value as passed. Config rewrite and
        // both notifications happen only when the stored text changed, so setting the same value
        // twice fires nothing.
        String old = settings.put(name, value == null ? "" : value);
        if (!settings.get(name).equals(old)) {
            updateConfig();
            notifyPropertyChanged(name, old, value);
            firePropertyValueChanged(name, old, value);
        }
    }

    /**
     * Rebuilds the entire config from the map plus both flags; the LinkedHashMap keeps the
     * properties in the order they were added in the constructor.
     */
    private void updateConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        settings.forEach((name, value) -> builder.add(configName(name), value));
        builder.add(SFTP_CONFIG_NAME, sftpMode);
        builder.add(KEEP_SESSION_CONFIG_NAME, keepSession);
        if (getConfig() != null) {
            ((TestStepConfig) getConfig()).setConfig(builder.finish());
        }
    }

    public boolean isSftpMode() {
        return sftpMode;
    }

    public void setSftpMode(boolean sftpMode) {
        this.sftpMode = sftpMode;
        // The connection from before the change stays open; the next run replaces it, because
        // overFtp and overSftp each call closeSession when they find no usable connection of their
        // own kind.
        updateConfig();
    }

    /** Whether the connection stays open after a run, for the next run of this step to use. */
    public boolean isKeepSession() {
        return keepSession;
    }

    public void setKeepSession(boolean keepSession) {
        boolean old = this.keepSession;
        this.keepSession = keepSession;
        updateConfig();
        // Turning Keep Session off drops any connection kept from an earlier run at once.
        if (!keepSession) {
            closeSession();
        }
        notifyPropertyChanged(KEEP_SESSION_CONFIG_NAME, old, keepSession);
    }

    public String getHost() {
        return getPropertyValue(HOST_NAME_PROPERTY);
    }

    public void setHost(String host) {
        setPropertyValue(HOST_NAME_PROPERTY, host);
    }

    public String getPort() {
        return getPropertyValue(PORT_PROPERTY);
    }

    public void setPort(String port) {
        setPropertyValue(PORT_PROPERTY, port);
    }

    public String getUser() {
        return getPropertyValue(USER_PROPERTY);
    }

    public String getPassword() {
        return getPropertyValue(PASSWORD_PROPERTY);
    }

    public String getLocalPath() {
        return getPropertyValue(LOCAL_PATH_PROPERTY);
    }

    public String getServerPath() {
        return getPropertyValue(SERVER_PATH_PROPERTY);
    }

    public void setServerPath(String serverPath) {
        setPropertyValue(SERVER_PATH_PROPERTY, serverPath);
    }

    public String getFileName() {
        return getPropertyValue(FILE_NAME_PROPERTY);
    }

    public void setFileName(String fileName) {
        setPropertyValue(FILE_NAME_PROPERTY, fileName);
    }

    public String getPrivateKey() {
        return getPropertyValue(PRIVATE_KEY_PROPERTY);
    }

    public void setUser(String user) {
        setPropertyValue(USER_PROPERTY, user);
    }

    public void setPassword(String password) {
        setPropertyValue(PASSWORD_PROPERTY, password);
    }

    public void setLocalPath(String localPath) {
        setPropertyValue(LOCAL_PATH_PROPERTY, localPath);
    }

    public void setPrivateKey(String privateKey) {
        setPropertyValue(PRIVATE_KEY_PROPERTY, privateKey);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        // Without a valid Pro licence the step returns a no-licence result and opens no
        // connection.
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            Transfer transfer = new Transfer(testRunContext);
            // Both transfer methods return the length of the local file after the transfer, which
            // is the reported size.
            long size = sftpMode ? transfer.overSftp() : transfer.overFtp();
            result.setSize(size);
            result.addMessage(transfer.describe(size));
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from a non-numeric port, marks the
            // step FAILED with the message, or the exception text when there is none.
            result.setError(e);
            result.addMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        } finally {
            // The connection survives only when Keep Session is on and the run ended OK; a failed
            // run always closes it, so the next run reconnects.
            if (!keepSession || result.getStatus() != TestStepResult.TestStepStatus.OK) {
                closeSession();
            }
        }
        result.stopTimer();
        return result;
    }

    @Override
    public boolean cancel() {
        // Reads the volatile field once so that a concurrent closeSession nulling it cannot cause
        // a NullPointerException between the check and abort.
        FTPClient client = activeClient;
        if (client != null) {
            try {
                client.abort();
            } catch (IOException e) {
                // the transfer ends with its own error
            }
        }
        closeSession();
        return true;
    }

    @Override
    public void release() {
        closeSession();
        super.release();
    }

    private void closeSession() {
        // Each field is read and cleared before disconnecting, so a repeated or concurrent call
        // finds null and does nothing; both the FTP client and the SSH session are closed,
        // whichever mode is set.
        FTPClient client = activeClient;
        activeClient = null;
        if (client != null && client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                // already gone
            }
        }
        Session session = activeSession;
        activeSession = null;
        if (session != null) {
            session.disconnect();
        }
    }

    /** One run's settings, expanded in the run context. */
    private class Transfer {
        private final String host;
        private final int port;
        private final String user;
        private final String password;
        private final File local;
        private final String serverPath;
        private final String fileName;
        private final boolean upload;

        Transfer(TestCaseRunContext context) throws IOException {
            host = expand(context, getHost());
            String portText = expand(context, getPort());
            // An empty port, 0 or a negative number falls back to 22 for SFTP or FTP.DEFAULT_PORT
            // (21) otherwise.
            int p = StringUtils.hasContent(portText) ? Integer.parseInt(portText.trim()) : 0;
            port = p > 0 ? p : sftpMode ? 22 : FTP.DEFAULT_PORT;
            user = expand(context, getUser());
            password = expand(context, getPassword());
            local = new File(expand(context, getLocalPath()));
            serverPath = expand(context, getServerPath());
            // Direction rests only on whether Local Path names an existing regular file: a folder,
            // an empty path or a missing file means download.
            upload = local.isFile();
            String name = expand(context, getFileName());
            // Example: uploading /tmp/a.txt with no File Name sends it as "a.txt"; a download
            // without File Name leaves "" and fails just below.
            fileName = StringUtils.hasContent(name) ? name : upload ? local.getName() : "";
            if (!StringUtils.hasContent(host)) {
                throw new IOException("No host is set");
            }
            if (!StringUtils.hasContent(fileName)) {
                throw new IOException("No file name is set");
            }
        }

        private String expand(TestCaseRunContext context, String value) {
            return value == null ? "" : context == null ? value : context.expand(value);
        }

        private String remotePath() {
            if (!StringUtils.hasContent(serverPath)) {
                return fileName;
            }
            // Examples with file "a.txt": Server Path "in" or "in/" gives "in/a.txt", an empty
            // Server Path gives "a.txt".
            return serverPath.endsWith("/") ? serverPath + fileName : serverPath + "/" + fileName;
        }

        private File localFile() {
            if (upload) {
                return local;
            }
            // For a download, an empty Local Path saves File Name in the working directory, a
            // folder receives File Name inside it, and any other path is written as that file.
            return local.getPath().isEmpty() ? new File(fileName) : local.isDirectory() ? new File(local, fileName) : local;
        }

        String describe(long size) {
            return (upload ? "Uploaded " + localFile() + " to " : "Downloaded ") + host + ":" + remotePath()
                    + (upload ? "" : " to " + localFile()) + " (" + size + " bytes)";
        }

        long overFtp() throws IOException {
            FTPClient client = activeClient;
            // By operator precedence this reconnects when there is no client, it is disconnected,
            // the host matches neither the remote host name nor its address, or the port differs.
            if (client == null || !client.isConnected() || !host.equals(client.getRemoteAddress().getHostName())
                    && !host.equals(client.getRemoteAddress().getHostAddress()) || port != client.getRemotePort()) {
                closeSession();
                client = new FTPClient();
                // Stored before connect so that cancel and closeSession can reach a client that is
                // still connecting.
                activeClient = client;
                client.connect(host, port);
                if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                    throw new IOException("FTP server refused the connection: " + client.getReplyString().trim());
                }
                // An empty user logs in as "anonymous"; the password is passed as expanded, ""
                // when unset.
                if (!client.login(StringUtils.hasContent(user) ? user : "anonymous", password)) {
                    throw new IOException("FTP login failed: " + client.getReplyString().trim());
                }
            }
            // Passive mode and binary type are set on every run, so a reused client gets them
            // again too.
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            boolean done;
                if (upload) {
                    try (InputStream in = new FileInputStream(local)) {
                        done = client.storeFile(remotePath(), in);
                    }
                } else {
                    try (OutputStream out = new FileOutputStream(localFile())) {
                        done = client.retrieveFile(remotePath(), out);
                    }
                }
            // storeFile and retrieveFile report failure by returning false, so the server's reply
            // text becomes the error.
            if (!done) {
                throw new IOException("FTP transfer of " + remotePath() + " failed: " + client.getReplyString().trim());
            }
            // With Keep Session the client stays logged in for the next run; otherwise it logs out
            // here and the finally block in run disconnects it.
            if (!keepSession) {
                client.logout();
            }
            return localFile().length();
        }

        long overSftp() throws Exception {
            Session session = activeSession;
            // Reuse needs a connected session whose host string equals the expanded host exactly
            // and whose port matches.
            if (session == null || !session.isConnected() || !host.equals(session.getHost()) || port != session.getPort()) {
                closeSession();
                JSch jsch = new JSch();
                // A server listed in the user's known_hosts must show the key recorded there. Any
                // other server is accepted as before, and the file is not written.
                File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
                boolean hostListed = false;
                if (knownHosts.isFile()) {
                    jsch.setKnownHosts(knownHosts.getPath());
                    // Entries for port 22 are looked up by bare host, others as "[host]:port", for
                    // example "[files.local]:2222"; a non-empty key array means the host is
                    // listed.
                    hostListed = jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0;
                    if (!hostListed) {
                        jsch = new JSch();
                    }
                }
                String privateKey = getPrivateKey();
                if (StringUtils.hasContent(privateKey)) {
                    jsch.addIdentity(privateKey);
                }
                session = jsch.getSession(user, host, port);
                // Stored before connect so that a cancel during a slow handshake can disconnect
                // it.
                activeSession = session;
                if (StringUtils.hasContent(password)) {
                    session.setPassword(password);
                }
                session.setConfig("StrictHostKeyChecking", hostListed ? "yes" : "no");
                session.connect();
            }
            // A fresh SFTP channel is opened for each run and closed in the finally block, while
            // the session itself may outlive the run.
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            try {
                if (upload) {
                    channel.put(local.getPath(), remotePath());
                } else {
                    channel.get(remotePath(), localFile().getPath());
                }
            } finally {
                channel.disconnect();
            }
            return localFile().length();
        }
    }
}
