/*
 * Produces a PDF security report for one security test. buildReport has a report builder write the
 * test's issues as HTML into an in-memory writer, then renders that HTML to a PDF file with
 * ITextRenderer. The target folder comes from the configuration form once
 * getConfigurationComponent has created it; otherwise it comes from the settings under
 * FOLDER_SETTING, falling back to the user's home directory. Both generate overloads go through
 * buildReport and return the written path. release clears the test reference, so generate must not
 * be called after it.
 */
package com.eviware.soapui.reporting.engine.html;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.security.HtmlReportBuilder;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;
import com.lowagie.text.DocumentException;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.xhtmlrenderer.pdf.ITextRenderer;

public class GenerateableHtmlReport implements GeneratableReport {
    private static final String FOLDER_SETTING = GenerateableHtmlReport.class.getSimpleName() + "@Folder";
    private static final MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);

    private ProSecurityTest proSecurityTest;
    /**
     * Null until getConfigurationComponent runs. Once set, its "Folder" value overrides the stored
     * setting in createFilePath.
     */
    public SwingXFormImpl form;

    public GenerateableHtmlReport( ProSecurityTest proSecurityTest){
        this.proSecurityTest = proSecurityTest;
    }
    @Override
    public String getName() {
        return messages.get("GeneratableHtmlReport.Name");
    }

    @Override
    public String generate(Settings settings) throws Exception {
        return buildReport(settings);
    }

    @Override
    public String[] generate(Settings settings, String[] jrFormats, String folder) throws Exception {
        if (StringUtils.hasContent(folder)) {
            settings.setString(FOLDER_SETTING, folder);
        }
        String path = buildReport(settings);
        return new String[] {path};
    }

    private String buildReport(Settings settings) throws IOException, DocumentException {
        String filePath = createFilePath(settings);
        // The file is created or truncated before the HTML is built, so a failure while building
        // or rendering leaves a partial file at this path.
        try(FileOutputStream os = new FileOutputStream(filePath)){

            StringWriter writer = new StringWriter();
            HtmlReportBuilder reportBuilder = new HtmlReportBuilder(proSecurityTest,proSecurityTest.getSecurityIssues(),writer);
            reportBuilder.buildReport();
            ITextRenderer renderer = new ITextRenderer();
            renderer.setDocumentFromString(writer.toString());
            // layout must run after the document is set and before createPDF writes the pages.
            renderer.layout();
            renderer.createPDF(os);

        }

        // Runs only after the PDF was written, so a failed report does not change the remembered
        // folder.
        if (form != null) {
            settings.setString(FOLDER_SETTING, form.getComponentValue("Folder"));
        }

        return filePath;
    }

    private String createFilePath(Settings settings) {
        String folderPath;
        if (form != null) {
            folderPath = form.getComponentValue("Folder");
        } else {
            folderPath = settings.getString(FOLDER_SETTING, System.getProperty("user.home") );
        }

        // Example: folder /home/u and test "Login" give /home/u/Security Report for Login followed
        // by the formatted start time and .pdf.
        return folderPath + File.separator + "Security Report for " + proSecurityTest.getName() + " " + getFormattedDate()+".pdf";
    }

    private String getFormattedDate() {
       // The test's start time is formatted and each colon becomes an underscore, because some
       // file systems reject colons in file names; 10:15:30 becomes 10_15_30.
       return DateUtil.formatFull( new Date(proSecurityTest.getStartTime())).replaceAll(":","_");
    }

    @SuppressWarnings("unchecked")
    @Override
    public JComponent getConfigurationComponent( Settings settings ) {

        // The form is built once and reused; later calls only reload the folder value from the
        // settings.
        if( form == null ) {
            form = new SwingXFormImpl( "Config", new FormLayout("0px, left:pref, 5px, fill:default:grow, 16px"));

            form.addTextField("Folder", "Where to save report", XForm.FieldType.FOLDER);
        }

        form.setComponentValue("Folder", settings.getString( FOLDER_SETTING, System.getProperty( "user.home" )));

        String labelNameFormatString = messages.get("GeneratableReport.Form.LearnAbout");
        JLabel helpLink = UISupport.createLabelLink("/secure/results/reports/issues.html", String.format(labelNameFormatString, getName()));
        form.getPanel().setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        return UISupport.createPanelWithLearnAboutLink(form.getPanel(), helpLink);

    }

    @Override
    public void release() {
        proSecurityTest = null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
