/*
 * Modal Yes/No dialog that warns about an underscore in a connection string and asks whether to
 * keep the string as it is. It shows an HTML message whose links open in the system browser. The
 * caller reads isWarningIgnored afterwards: it stays true for Yes and becomes false for No or for
 * closing the window.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class DatabaseConnectionWizardWarningDialog extends SimpleDialog {
    private static final String WARNING_DIALOG_TITLE = "Invalid character in connection string";
    private static final String YES = "Yes";
    private static final String NO = "No";

    /**
     * Starts true; only handleCancel sets it to false.
     */
    private boolean warningIgnored = true;

    public boolean isWarningIgnored() {
        return warningIgnored;
    }

    public DatabaseConnectionWizardWarningDialog() {
        super(WARNING_DIALOG_TITLE, "", null, true);
        setOkButtonLabel(YES);
        setCancelButtonLabel(NO);
        // Closing the window is routed to handleCancel, so it counts the same as answering No.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                DatabaseConnectionWizardWarningDialog.this.handleCancel();
            }
        });

    }

    @Override
    protected Component buildContent() {
        JPanel resultPanel = new JPanel();
        JEditorPane warningPanel = new JEditorPane();
        HTMLEditorKit htmlKit = new HTMLEditorKit();
        Document doc = htmlKit.createDefaultDocument();
        warningPanel.setEditorKit(htmlKit);
        warningPanel.setEditable(false);
        warningPanel.setContentType("text/html");
        warningPanel.setOpaque(false);
        warningPanel.setDocument(doc);
        warningPanel.setText(buildWarningHtmlMessage());

        // Only activated links are followed (hover events are ignored); any failure to open the
        // browser is printed and the dialog stays open.
        warningPanel.addHyperlinkListener(event -> {
            if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
                Desktop desktop = Desktop.getDesktop();

                try {
                    desktop.browse(event.getURL().toURI());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        resultPanel.add(warningPanel);
        resultPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        return resultPanel;
    }

    /**
     * Every paragraph gets the same inline style, and the anchor gets its own colour style.
     */
    private String buildWarningHtmlMessage() {
        String style = buildParagraphStyle();
        String linkStyle = buildLinkStyle();

        return new StringBuilder()
                .append("<html>\n")
                .append("<body>\n")
                .append("<p style=\"")
                .append(style)
                .append("\">")
                .append("The character '_' is not supported in JDBC connections strings since Java 17.0.3\n")
                .append("and since ReadyAPI 3.41.0. <br/>")
                .append("Please remove the invalid characters or please try to use the\n")
                .append("JVM option <b>-Dcom.sun.jndi.ldapURLParsing=\"legacy\"</b>.")
                .append("</p>\n")
                .append("<p style=\"")
                .append(style)
                .append("\">")
                .append("<b>Do you want to save the connection string like it is defined now?</b>")
                .append("</p>\n")
                .append("<p style=\"")
                .append(style)
                .append("\">")
                .append("To learn how to do that, please see our documentation page:\n")
                .append("<a style=\"")
                .append(linkStyle)
                .append("\" ")
                .append("href=\"https://support.welvitro.com/readyapi/docs/configure/advanced/settings.html\">\n")
                .append("Modifying JVM Settings | ReadyAPI Documentation")
                .append("</a>")
                .append("</p>\n")
                .append("</body>\n")
                .append("</html>\n")
                .toString();
    }

    private String buildParagraphStyle() {
        return new StringBuilder()
                .append("font-family: Arial;")
                .append("font-size: 10px;")
                .append("color: ")
                .append(ThemeUtils.isLightTheme() ? "black" : "white")
                .append(";")
                .toString();
    }

    private String buildLinkStyle() {
        // Writes the palette colour as a CSS rgb value; a colour with components 10, 20 and 30
        // would give "color: rgb(10,20,30);".
        Color color = GlobalColors.DREAR_BLUES;
        return new StringBuilder()
                .append("color: rgb(")
                .append(color.getRed())
                .append(",")
                .append(color.getGreen())
                .append(",")
                .append(color.getBlue())
                .append(");")
                .toString();
    }

    /**
     * Leaves warningIgnored at true, which the caller reads as keeping the connection string.
     */
    protected boolean handleOk() {
        return true;
    }

    @Override
    protected boolean handleCancel() {
        this.warningIgnored = false;
        return true;
    }
}
