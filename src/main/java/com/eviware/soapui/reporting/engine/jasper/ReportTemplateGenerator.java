package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.ReportPropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.support.ReportTemplate;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Builds and expands the JRXML of report templates. A template holds ${Name} references to the
 * XML templates (JRXML fragments) of its project and of the program's templates folder; expanding
 * replaces each reference by the fragment. A generated main report holds one such reference per
 * chosen subreport, in its detail band.
 */
public class ReportTemplateGenerator {
    private static final String EMPTY_TEMPLATE_NAME = "Empty Template";

    private ReportTemplateGenerator() {
    }

    /** The XML templates a project's reports can refer to: its own first, then the global ones. */
    public static HashMap<String, XmlTemplate> getAllXmlTemplates(WsdlProjectPro project) {
        HashMap<String, XmlTemplate> result = new HashMap<>();
        for (XmlTemplatesTypeConfig config : SoapUIJasperReportManager.getInstance().getTemplateListForProject(project)) {
            XmlTemplate template = new XmlTemplate(config);
            // The first template with a name wins, and the list gives the project's own first, so
            // a project template hides a global one of the same name.
            result.putIfAbsent(template.getName(), template);
        }
        return result;
    }

    /** Replaces the template references in the report's data; with recursive, also those that the fragments hold. */
    public static void expandReportTemplate(ModelItem modelItem, ReportTemplate report, boolean recursive) {
        ReportPropertyExpansionContext context = new ReportPropertyExpansionContext(projectOf(modelItem));
        String data = report.getData();
        String expanded = PropertyExpander.expandProperties(context, data);
        // Expansion repeats until a pass changes nothing, so fragments that refer to other
        // fragments are filled in too.
        while (recursive && !expanded.equals(data)) {
            data = expanded;
            expanded = PropertyExpander.expandProperties(context, data);
        }
        report.setData(expanded);
    }

    /** Adds to an extended report the subreports chosen beside the old ones, then expands it. */
    public static void expandReportTemplate(ModelItem modelItem, WsdlProjectPro project, ReportTemplate report,
                                            List<String> oldReports) throws IOException {
        generateReportTemplate(modelItem, project, report, oldReports);
        // false: references inside the inserted fragments stay as they are.
        expandReportTemplate(modelItem, report, false);
    }

    /**
     * Writes the data of a new main report: the report's JRXML with a reference to each of its
     * subreports in the detail band. With oldReports, the report's own data is kept and only the
     * subreports that are not among them are added.
     */
    public static void generateReportTemplate(ModelItem modelItem, WsdlProjectPro project, ReportTemplate report,
                                              List<String> oldReports) throws IOException {
        StringBuilder references = new StringBuilder();
        for (String subreport : report.getSubreportsList()) {
            // With oldReports, subreports already in the report get no second reference.
            // Subreports A, B, C with old A add "${B}\n${C}\n".
            if (oldReports == null || !oldReports.contains(subreport)) {
                references.append("${").append(subreport).append("}\n");
            }
        }
        // With no old reports, or no data yet, the whole JRXML is written anew and any earlier
        // data is replaced.
        if (oldReports == null || report.getData() == null) {
            report.setData(jrxml(report.getName(), references.toString()));
        } else if (report.getData().contains("</band>")) {
            // References go before the first </band> after <detail>, at the end of the detail
            // band. Without <detail>, or with no closing band after it, they go before the last
            // </band>.
            int detail = report.getData().indexOf("<detail>");
            int end = detail < 0 ? -1 : report.getData().indexOf("</band>", detail);
            if (end < 0) {
                end = report.getData().lastIndexOf("</band>");
            }
            report.setData(report.getData().substring(0, end) + references + report.getData().substring(end));
        } else {
            // Data without any band cannot take subreport references.
            throw new IOException("Report [" + report.getName() + "] has no band to add subreports to");
        }
    }

    /** The property's value with the properties of the item's scope expanded. */
    public static String expandReportProperties(ModelItem modelItem, PropertyConfig property) {
        return PropertyExpander.expandProperties(modelItem, property.getValue());
    }

    /** A subreport template with an empty page. */
    public static ReportTemplate getEmptyTemplate() {
        ReportTemplate template = new ReportTemplate();
        template.setName(EMPTY_TEMPLATE_NAME);
        template.setScope(ScopeTypeConfig.PROJECT);
        template.setReportLevel(ReportLevelTypesConfig.SUBREPORT);
        template.setReportType(ReportTypeConfig.COMMON);
        // An empty detail string gives a detail band with no content.
        template.setData(jrxml(EMPTY_TEMPLATE_NAME, ""));
        return template;
    }

    private static WsdlProjectPro projectOf(ModelItem modelItem) {
        return (WsdlProjectPro) ModelSupport.getModelItemProject(modelItem);
    }

    private static String jrxml(String name, String detail) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\"\n"
                + "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
                + "    xsi:schemaLocation=\"http://jasperreports.sourceforge.net/jasperreports"
                + " http://jasperreports.sourceforge.net/xsd/jasperreport.xsd\"\n"
                + "    name=\"" + name.replaceAll("[^\\w]", "_") + "\" pageWidth=\"595\" pageHeight=\"842\" columnWidth=\"555\""
                + " leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">\n"
                + "  <detail>\n    <band height=\"20\">\n" + detail + "    </band>\n  </detail>\n"
                + "</jasperReport>\n";
    }
}
