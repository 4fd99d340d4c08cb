/*
 * Swing panel that shows a project's XML templates in a table above a text editor. Selection
 * events from the table write the editor text back into the previously selected non-global
 * template, then load the newly selected one, read-only when it is global. SaveXmlTemplate stores
 * the editor text in the selected template and, for one scope value, also writes it to a file the
 * user picks. release unregisters the table listener.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateHolder;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class TemplatesReportPanel extends JPanel implements PropertyChangeListener{
	private ReportEditor reportEditor;
	private XmlTemplateHolderTable xmlTemplateTable;
	private WsdlProjectPro project;
	private XmlTemplate selectedTemplate;
	
	public TemplatesReportPanel( WsdlProjectPro project) {
		super(new BorderLayout());
		this.project = project;
		init();
	}
	
	private void init() {
		reportEditor = new ReportEditor();
		// The holder wraps the project's XML template list; the table also receives this panel.
		XmlTemplateHolder xmlTemplates = new XmlTemplateHolder(project,project.getXmlTemplatesList());
		xmlTemplateTable = new XmlTemplateHolderTable(xmlTemplates, this);
		add(UISupport.createVerticalSplit(xmlTemplateTable, reportEditor),BorderLayout.CENTER);
		xmlTemplateTable.addPropertyChangeListener(this);
	}
	
	public class SaveXmlTemplate extends AbstractAction {
		
		private TemplatesReportPanel parent;
		
		public SaveXmlTemplate(TemplatesReportPanel parent) {
			putValue(Action.SMALL_ICON, UISupport.createImageIcon("/save_all.gif"));
			putValue(Action.SHORT_DESCRIPTION, "Save XmlReport Template");
			this.parent = parent;
		}
		
		public void actionPerformed(ActionEvent e) {
			if (selectedTemplate != null) {
				// Scope values other than 1 and 2 save nothing; for 2 the editor text is stored
				// even when the file dialog is cancelled.
				switch (selectedTemplate.getScope().intValue()) {
					case 1:{
						selectedTemplate.setValue(reportEditor.getText());
						break;
					}
					case 2:{
						File file = UISupport.getFileDialogs().saveAs(this,null);
						selectedTemplate.setValue(reportEditor.getText());
						if (file != null) {
							// try-with-resources closes the writer on both success and failure; an
							// IOException is only printed.
							try(BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
								out.write(selectedTemplate.getValue());
								out.flush();
							}catch (IOException ex) {
								ex.printStackTrace();
							}
						}
						break;
					}
				}
			}
		}
		
	}
	
	public String getEditorText() {
		return reportEditor.getText();
	}
	
	public void release() {
		xmlTemplateTable.removePropertyChangeListener(this);
		xmlTemplateTable.release();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("selected".equals(evt.getPropertyName())) {
			XmlTemplate oldValue = (XmlTemplate)evt.getOldValue();
			// Any scope other than global gets the edited text back before the selection moves.
			if (oldValue!=null && !ScopeTypeConfig.GLOBAL.equals(oldValue.getScope())) {
				oldValue.setValue(reportEditor.getText());
			}
			// The new selection is read from the table rather than from the event's new value.
			selectedTemplate = xmlTemplateTable.getSelected();
		}
		// Runs for every property event, so the editor is reloaded from the template's stored
		// value each time.
		if (selectedTemplate!=null) {
			reportEditor.setText(selectedTemplate.getValue());
			if (ScopeTypeConfig.GLOBAL.equals(selectedTemplate.getScope())) {
				reportEditor.setEditable(false);
			}else {
				reportEditor.setEditable(true);
			}
		}else {
			reportEditor.clear();
		}	
	}
	
	/**
	 * Empties the editor and the table selection before resetting the table.
	 */
	public void reset() {
		reportEditor.clear();
		xmlTemplateTable.clearSelection();
		xmlTemplateTable.reset();
	}
	
}
