package com.eviware.soapui.support;

import com.eviware.soapui.impl.support.http.MediaType;
import com.welvitro.soapui.ui.components.combobox.ComboBox;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Editable combo boxes of media types.
 */
public class MediaTypeComboBoxCreator {
    private static final String[] MEDIA_TYPES = {"application/json", "application/xml", "text/xml", "text/plain",
            "text/html", "application/x-www-form-urlencoded", "multipart/form-data", "application/octet-stream"};

    public static ComboBox<String> createComboBox(MediaType mediaType) {
        ComboBox<String> comboBox = createTableComboBox(mediaType);
        comboBox.setSelectedItem(mediaType == null ? null : mediaType.getMediaType());
        comboBox.addItemListener(e -> {
            if (mediaType != null && comboBox.getSelectedItem() != null) {
                mediaType.setMediaType(comboBox.getSelectedItem().toString());
            }
        });
        return comboBox;
    }

    public static ComboBox<String> createTableComboBox(Object owner) {
        ComboBox<String> comboBox = new ComboBox<>();
        comboBox.setEditable(true);
        updateMediaTypes(comboBox, null);
        return comboBox;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void updateMediaTypes(ComboBox comboBox, Object selected) {
        comboBox.removeAllItems();
        for (String type : MEDIA_TYPES) {
            comboBox.addItem(type);
        }
        comboBox.setSelectedItem(selected);
    }
}
