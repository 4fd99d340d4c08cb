/*
 * Saves a filled Jasper report as an HTML file and then opens that file in the browser. save()
 * first fixes the file extension and marks the print with an HTML report-format property. It then
 * sets up an HTML exporter with the print's name as the page title and page margins ignored,
 * writes the file, and turns its path into a URL for the browser.
 */
package com.eviware.soapui.reporting.engine.jasper.view;

import com.eviware.soapui.support.SoapUITools;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterConfiguration;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleHtmlReportConfiguration;
import net.sf.jasperreports.view.save.JRHtmlSaveContributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapUIProJRHtmlSaveContributor extends JRHtmlSaveContributor {
	private static Logger logger = LoggerFactory.getLogger(SoapUIProJRHtmlSaveContributor.class);
	private static final String EXTENSION_HTM = ".htm";
	private static final String EXTENSION_HTML = ".html";

	public SoapUIProJRHtmlSaveContributor(Locale locale, ResourceBundle resBundle) {
		super(locale, resBundle);
	}

	public void save(JasperPrint jasperPrint, File fileName) throws JRException {
		// The name is lowercased before the test, so "r.HTM" is kept while "r.txt" becomes
		// "r.txt.html".
		if (!(fileName.getName().toLowerCase().endsWith(EXTENSION_HTM) || fileName.getName().toLowerCase()
				.endsWith(EXTENSION_HTML))) {
			fileName = new File(fileName.getAbsolutePath() + EXTENSION_HTML);
		}

		HtmlExporter exporter = new HtmlExporter();
		jasperPrint.setProperty("REPORT_FORMAT", "HTML");

		exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
		exporter.setExporterOutput(new SimpleHtmlExporterOutput(fileName));

		SimpleHtmlExporterConfiguration exporterConfiguration = new SimpleHtmlExporterConfiguration();
		exporterConfiguration.setHtmlHeader("<title>" + jasperPrint.getName() + "</title>");
		exporter.setConfiguration(exporterConfiguration);

		SimpleHtmlReportConfiguration reportConfiguration = new SimpleHtmlReportConfiguration();
		reportConfiguration.setIgnorePageMargins(true);

		// The exporter-level and report-level settings are separate configuration objects in
		// JasperReports, so setting this one leaves the header configuration in place.
		exporter.setConfiguration(reportConfiguration);

		exporter.exportReport();

		// show the saved report in the browser
		try {
			SoapUITools.openURL(fileName.toURI().toURL().toString());
		} catch (MalformedURLException e) {
			// A failed URL conversion is only logged, because the report file has already been
			// written at this point.
			logger.error(e.getMessage(), e);
		}
	}
}
