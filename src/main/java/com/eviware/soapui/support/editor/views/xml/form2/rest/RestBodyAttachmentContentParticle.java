/*
 * Presents the request's file attachments whose content type equals the selected representation's
 * media type as a multi-valued content field of attachment names. Every accessor re-filters the
 * request's attachment list, so an index means a position among the matching attachments, in that
 * list's order.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBase64Binary;

public class RestBodyAttachmentContentParticle extends AbstractFormEditorParticle implements
		MultipleContentEditorParticle {

	private RestRequestInterface restRequest;
	private RestRepresentation representation;

	public RestBodyAttachmentContentParticle(RestRequestInterface restRequest, RestRepresentation currentRepresentation, FormEditorParticle parent) {

		super("Files", currentRepresentation.getDescription(), parent, FormEditorParticle.Type.CONTENT);

		this.restRequest = restRequest;
		this.representation =  currentRepresentation;
	}

	public SchemaType getSchemaType() {
		return XmlBase64Binary.type;
	}

	public boolean isRequired() {
		return true;
	}

	public boolean isAttribute() {
		return false;
	}

	public String[] getOptions() {
		return new String[0];
	}

	public String[] getValues() {
		StringList result = new StringList();

		for (Attachment attachment : restRequest.getAttachments()) {
			// The comparison is exact, so "application/xml; charset=utf-8" does not match a media
			// type of "application/xml". For example, attachments a.xml (application/xml), b.png
			// (image/png) and c.xml (application/xml) with media type application/xml yield
			// ["a.xml", "c.xml"].
			if (attachment.getContentType().equals(representation.getMediaType())) {
				result.add(attachment.getName());
			}
		}

		return result.toStringArray();
	}

	public int getValueCount() {
		int cnt = 0;
		for (Attachment attachment : restRequest.getAttachments())
			if (attachment.getContentType().equals(representation.getMediaType()))
				cnt++;
		return cnt;
	}

	public String getValueAt(int index) {
		// With that example, index 1 gives "c.xml"; an index outside the filtered list throws.
		return getValues()[index];
	}

	public void setValueAt(int index, String value) {
		// Replacement is a removal followed by a new attachment, so a failed attach leaves the old
		// entry removed.
		removeValueAt(index);
		addValue(value);
	}

	public void removeValueAt(int index) {
		List<Attachment> list = new ArrayList<Attachment>();
		for (Attachment attachment : restRequest.getAttachments())
			if (attachment.getContentType().equals(representation.getMediaType()))
				list.add(attachment);

		restRequest.removeAttachment(list.get(index));
	}

	public void addValue(String value) {
		try {
			// The value is taken as a file path; an IOException is shown to the user and not
			// rethrown.
			restRequest.attachFile(new File(value), true);
		} catch (IOException e) {
			UISupport.showErrorMessage(e);
		}
	}

	public int getMaxValues() {
		return Integer.MAX_VALUE;
	}

	public int getMinValues() {
		return 0;
	}
}
