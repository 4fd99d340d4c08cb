/*
 * Wraps an XML editor around one report template, holding the text in xmlTemplate or reading it
 * from a template file. The inner editor model either reads the text from a file and pretty-prints
 * it, or returns text that was set directly. Every text change fires "xmlTemplate" through pcs,
 * and the constructor's listener copies that text into the bound report. For this reason, each
 * public setter changes report before it changes the text.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.support.components.SimpleXmlEditor;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.AbstractEditorModel;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlException;

public class ReportEditor extends JPanel {
	
	private TemplateEditorModel editorModel;
	private Logger log = LogManager.getLogger(ReportEditor.class);
	private SimpleXmlEditor editor;
	/**
	 * The current editor text; getEditorText refreshes it from templateFile when a file is set.
	 */
	private String xmlTemplate = null;
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private ReportTemplate report;
	
    public ReportEditor()
    {  super( new BorderLayout() );
    	editorModel = new TemplateEditorModel();
        init();
        
        // Writes each text change back into the bound report, so callers that must not modify a
        // template set report to null first.
        pcs.addPropertyChangeListener( new PropertyChangeListener() {
			
			@Override
			public void propertyChange( PropertyChangeEvent evt ) {
				if ("xmlTemplate".equals( evt.getPropertyName() ))
				{	if(report != null) 
					{	report.setData( xmlTemplate );
					}
				}
			}
		});
    }    
    
    /**
     * Listeners added here are stored in pcs and receive the "xmlTemplate" events, not the
     * component's built-in property events.
     */
    @Override
	public void addPropertyChangeListener( PropertyChangeListener listener ) {
		pcs.addPropertyChangeListener( listener );
	}
    
    @Override
   	public synchronized void removePropertyChangeListener( PropertyChangeListener listener ) {
   		pcs.removePropertyChangeListener( listener );
   	}
       
    
    private void init()
    {
        editor = new SimpleXmlEditor(editorModel);  
        Border border = BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR );
        editor.setBorder( border );        
        add(editor, BorderLayout.CENTER);              
    }
    
    class TemplateEditorModel extends AbstractEditorModel
	{
		private File templateFile = null;
		
		
		public File getTemplateFile() {
			return templateFile;
		}

    	public void setTemplateFile( File templateFile ) {
    		File oldFile = this.templateFile;
			this.templateFile = templateFile;
			// This goes through the component's built-in property support, not pcs, so listeners
			// added through addPropertyChangeListener do not receive "templateFile".
			ReportEditor.this.firePropertyChange( "templateFile", oldFile, this.templateFile );
		}

    	   	
		@Override
		public String getEditorText() {		
			// While a file is set and exists, every read parses it again and pretty-prints it; if
			// parsing throws XmlException, the previous text is returned.
			if (templateFile != null && templateFile.exists() ) {				
	        	try {
	        		ReportEditor.this.xmlTemplate = XmlUtils.prettyPrintXml( XmlUtils.createXmlObject( templateFile ) );	        		
	        	} catch (XmlException e) {
	        		ReportEditor.this.log.error( e.getMessage(), e );
	        	}				
			}
			
			return ReportEditor.this.xmlTemplate;	
		}
			
		public Settings getSettings() {
			return null;
		}

		@Override
		public void setEditorText( String text ) {
			String oldValue = ReportEditor.this.xmlTemplate;
			ReportEditor.this.xmlTemplate = text;
			// Setting text directly clears the file, so later reads return this string and not the
			// file's contents.
			templateFile = null;
						
			ReportEditor.this.pcs.firePropertyChange( "xmlTemplate", oldValue, ReportEditor.this.xmlTemplate );
		}
		
	}

	/**
	 * Data takes precedence over path: stored data is shown, and it is read-only for global scope.
	 * Otherwise a non-empty path is loaded from file, and if there is neither, the text is set to
	 * null.
	 */
	public void setTemplate( ReportTemplate report ) {
		this.report = report;
		if (report != null) {	
			if (report.getData() != null)
			{
				setText( this.report );
				if ( ScopeTypeConfig.GLOBAL.equals(report.getScope())  )
					editor.setEditable( false );
				else
					editor.setEditable( true );				
			} else if (report.getPath() != null && report.getPath().length()!=0)
			{		
				editorModel.setTemplateFile( new File(report.getPath()) );
				editor.refreshEditor();
			} else 
			{
				editorModel.setEditorText( report.getData() );			
			}		
		}		
	}
	
	public String getText() {		
		return editorModel.getEditorText();
	}


	/**
	 * report is set before the text, so the write-back listener gives the same data back to this
	 * template.
	 */
	public void setText( ReportTemplate report ) {		
		this.report = report;		
		if(this.report != null)
		{	editorModel.setEditorText( this.report.getData() );
		} else 
		{
			editorModel.setEditorText( "" );
		}
			
		editor.refreshEditor(); 
	}
	
	public void setEditable(boolean editable) {
		editor.setEditable( editable );
	}
	
	/**
	 * report is cleared first so that the write-back listener does not replace the previous
	 * template's data with the empty string.
	 */
	public void clear() {
		report = null;
		editorModel.setEditorText( "" );
		editor.refreshEditor(); 
	}

	/**
	 * The text is detached from any template, so edits are not written into a report.
	 */
	public void setText( String value ) {
		report = null;
		editorModel.setEditorText( value );
		editor.refreshEditor();		
	}


}
