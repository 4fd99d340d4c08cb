/*
 * Fixed set of table columns, each pairing a model column index with a header title. A static map
 * built when the enum class is initialized resolves an index back to its column. An unknown index
 * raises an error instead of returning null.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import java.util.HashMap;
import java.util.Map;

public enum SwaggerHubTableColumns {

    CHECKBOX_COLUMN( ConstantsFields.CHECKBOX_COLUMN_INDEX, ConstantsFields.CHECKBOX_COLUMN_NAME ),
    NAME_COLUMN( ConstantsFields.NAME_COLUMN_INDEX, ConstantsFields.NAME_COLUMN_NAME ),
    OWNER_COLUMN( ConstantsFields.OWNER_COLUMN_INDEX, ConstantsFields.OWNER_COLUMN_NAME ),
    SPEC_COLUMN( ConstantsFields.SPEC_COLUMN_INDEX, ConstantsFields.SPEC_COLUMN_NAME ),
    VISIBILITY_COLUMN( ConstantsFields.VISIBILITY_COLUMN_INDEX, ConstantsFields.VISIBILITY_COLUMN_NAME ),
    VERSION_COLUMN( ConstantsFields.VERSION_COLUMN_INDEX, ConstantsFields.VERSION_COLUMN_NAME ),
    TITLE_COLUMN( ConstantsFields.TITLE_COLUMN_INDEX, ConstantsFields.TITLE_COLUMN_NAME ),
    UPDATED_COLUMN( ConstantsFields.UPDATED_COLUMN_INDEX, ConstantsFields.UPDATED_COLUMN_NAME );

    private static class ConstantsFields {
        /**
         * The indexes run 0 to 7 in declaration order, so each constant's index equals its
         * ordinal.
         */
        static final int CHECKBOX_COLUMN_INDEX = 0;
        static final int NAME_COLUMN_INDEX = 1;
        static final int OWNER_COLUMN_INDEX = 2;
        static final int SPEC_COLUMN_INDEX = 3;
        static final int VISIBILITY_COLUMN_INDEX = 4;
        static final int VERSION_COLUMN_INDEX = 5;
        static final int TITLE_COLUMN_INDEX = 6;
        static final int UPDATED_COLUMN_INDEX = 7;

        /**
         * The checkbox column has an empty header title.
         */
        static final String CHECKBOX_COLUMN_NAME = "";
        static final String NAME_COLUMN_NAME = "Name";
        static final String OWNER_COLUMN_NAME = "Owner";
        static final String SPEC_COLUMN_NAME = "Spec";
        static final String VISIBILITY_COLUMN_NAME = "Visibility";
        static final String VERSION_COLUMN_NAME = "Version";
        static final String TITLE_COLUMN_NAME = "Title";
        static final String UPDATED_COLUMN_NAME = "Updated";
    }

    /**
     * With a capacity of eight constants and a load factor of 1, the threshold is 8, so all eight
     * entries fit without a resize.
     */
    private static final int INDEXES_MAP_LOAD_FACTOR = 1;
    private static final Map<Integer, SwaggerHubTableColumns> indexesMap;

    static {
        indexesMap = new HashMap<>( values().length, INDEXES_MAP_LOAD_FACTOR );

        // If two constants shared an index, the later one would overwrite the earlier one here;
        // the current indexes are all distinct.
        for ( SwaggerHubTableColumns column : values() ) {
            indexesMap.put( column.getIndex(), column );
        }
    }

    public final int index;
    public final String name;

    SwaggerHubTableColumns( final int index, final String name ) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Example: of(5) returns VERSION_COLUMN, while of(8) or of(-1) throws
     * IllegalArgumentException.
     */
    public static SwaggerHubTableColumns of( final int index ) {
        SwaggerHubTableColumns result = indexesMap.get( index );
        if ( result == null ) {
            throw new IllegalArgumentException( "Unable to get the column of the SwaggerHub table by its index" );
        }
        return result;
    }
}
