/*
 * Turns a JSON listing of APIs into SwaggerApiDescriptionEntry objects. parseResponseContent reads
 * the text into a SpecsResponse with one shared Jackson mapper and builds one entry per ApiItem in
 * getEntry. getEntry dispatches on each property's type name to fill the URL, owner, spec name,
 * versions, flags, OAS version and dates. Malformed JSON is logged and produces an empty list, but
 * an unparseable date makes the exception propagate.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.models.ApiItem;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.models.PropertyItem;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.models.SpecsResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SwaggerHubApiResponseParser {

    /**
     * Used when an item has no X-Specification property.
     */
    private static final String DEFAULT_OAS_VERSION = "2.0";
    /**
     * The lazy group takes the first path segment after "/apis/". For "/apis/acme/pets/1.0" the
     * owner is "acme".
     */
    private static final Pattern OWNER_PATTERN = Pattern.compile("\\/apis\\/(.*?)\\/");
    /**
     * The greedy ".*" pushes the group to the segment just before the last slash. For
     * "/apis/acme/pets/1.0" the spec name is "pets", and for "/apis/acme" there is no match, so
     * specName stays null.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("\\/apis\\/.*\\/(.*?)\\/");
    private static final Logger log = LogManager.getLogger(SwaggerHubApiResponseParser.class);

    /**
     * Configured once in the static initialiser and shared by all calls. Unknown JSON fields and
     * invalid subtypes do not make reading fail.
     */
    private static ObjectMapper mapper;

    static {
        initStaticVariables();
    }

    private static void initStaticVariables() {
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
    }

    private static <T> T readObject(String objectContent, Class<T> clazz) throws JsonProcessingException {
        return mapper.readValue(objectContent, clazz);
    }

    /**
     * Returns null when Jackson cannot read the content, after logging the error;
     * parseResponseContent turns that null into an empty list.
     */
    private static SpecsResponse convertToObject(String responseContent) {
        SpecsResponse specsRespone = null;
        try {
            specsRespone = readObject(responseContent, SpecsResponse.class);
        } catch (JsonProcessingException jsonProcessingException) {
            log.error(jsonProcessingException);
        }
        return specsRespone;
    }

    /**
     * Properties are read in list order, so a repeated type overwrites the earlier value. Type
     * names that match none of the cases below are skipped.
     */
    private static SwaggerApiDescriptionEntry getEntry(int totalCount, ApiItem apiItem) {
        SwaggerApiDescriptionEntry descriptionEntry = new SwaggerApiDescriptionEntry();
        descriptionEntry.setTitle(apiItem.getName());
        descriptionEntry.setOasVersion(DEFAULT_OAS_VERSION);
        descriptionEntry.setTotalCount(totalCount);

        List<PropertyItem> propertyItemsList = apiItem.getProperties();
        for (PropertyItem propertyItem : propertyItemsList) {
            String propertyType = propertyItem.getType();

            if ("Swagger".equals(propertyType)) {
                String url = propertyItem.getUrl();
                descriptionEntry.setSwaggerUrl(url);
                Matcher matcher = OWNER_PATTERN.matcher(url);
                if (matcher.find()) {
                    descriptionEntry.setOwner(matcher.group(1));
                }

                Matcher nameMatcher = NAME_PATTERN.matcher(url);
                if (nameMatcher.find()) {
                    descriptionEntry.setSpecName(nameMatcher.group(1));
                }
            } else if ("X-Versions".equals(propertyType)) {
                String value = propertyItem.getValue();
                // Splits on commas without trimming; setVersions strips markers, so "*-1.0,1.1"
                // gives ["1.0", "1.1"].
                descriptionEntry.setVersions(value.split(","));
            } else if ("X-Private".equals(propertyType)) {
                String value = propertyItem.getValue();
                // Boolean.parseBoolean returns true only for "true" in any case; null or any other
                // text gives false.
                descriptionEntry.setPrivate(Boolean.parseBoolean(value));
            } else if ("X-Specification".equals(propertyType)) {
                descriptionEntry.setOasVersion(getOasVersionFromPropertyItem(propertyItem));
            } else if ("X-Published".equals(propertyType)) {
                String value = propertyItem.getValue();
                descriptionEntry.setPublished(Boolean.parseBoolean(value));
            } else if ("X-Version".equals(propertyType)) {
                String value = propertyItem.getValue();
                descriptionEntry.setDefaultVersion(value);
            } else if ("X-Modified".equals(propertyType)) {
                descriptionEntry.setUpdated(getDateFromPropertyItem(propertyItem));
            } else if ("X-Created".equals(propertyType)) {
                descriptionEntry.setCreated(getDateFromPropertyItem(propertyItem));
            }
        }

        return descriptionEntry;
    }

    /**
     * Removes every occurrence of "openapi-", so "openapi-3.0.0" becomes "3.0.0". A null value
     * overwrites the default with null.
     */
    private static String getOasVersionFromPropertyItem(PropertyItem propertyItem) {
        String value = propertyItem.getValue();
        return value != null ? value.replace("openapi-", "") : null;
    }

    /**
     * Parses text with a numeric zone offset. Text that does not fit the pattern makes Joda's
     * parseDateTime throw IllegalArgumentException, and neither this method nor getEntry catches
     * it.
     */
    private static Date getDateFromPropertyItem(PropertyItem propertyItem) {
        String value = propertyItem.getValue();
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
        DateTime dateTime = dtf.parseDateTime(value);
        return dateTime.toDate();
    }

    public static List<SwaggerApiDescriptionEntry> parseResponseContent(String responseContent) {
        List<SwaggerApiDescriptionEntry> resultList = new ArrayList<>();

        SpecsResponse specsRespone = convertToObject(responseContent);

        if (specsRespone == null) {
            return resultList;
        }

        // This total belongs to the whole response, not to one item, and getEntry copies it into
        // every entry.
        int totalCount = specsRespone.getTotalCount();
        List<ApiItem> apisList = specsRespone.getApis();
        for (ApiItem apiItem : apisList) {
            SwaggerApiDescriptionEntry descriptionEntry = getEntry(totalCount, apiItem);

            resultList.add(descriptionEntry);
        }

        return resultList;
    }
}
