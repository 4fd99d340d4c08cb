/*
 * Holds one chart point as a string x value and a double y value. ExportableList presents a list
 * of points as a two-column X/Y table for export. getNormalizedTimeLine parses the x values of two
 * series as HH:mm:ss times and builds a gap-free per-second label axis from the earliest to the
 * latest time. Points whose x values fail to parse are skipped on that axis but still exported.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.reporting.engine.export.ExportableData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PointData {

    private final String xValue;
    private final double yValue;

    public PointData(String x, double y) {
        xValue = x;
        yValue = y;
    }

    /**
     * Row count follows the list size, with one row per point and the columns X and Y.
     */
    public static class ExportableList implements ExportableData {

        private final List<PointData> items;
        private final String dataName;

        public ExportableList(List<PointData> items, String dataName) {
            this.items = items;
            this.dataName = dataName;
        }

        public int getRowCount() {
            return items.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getDataName() {
            return dataName;
        }


		public String getRowName() {
			return "Point";
		}

		/**
		 * Any index other than 0 or 1 yields null, here and in getValueAt.
		 */
		public String getColumnName( int columnIndex ) {
			switch( columnIndex ) {
			case 0:
				return "X";
			case 1:
				return "Y";
			}

            return null;
        }

        public Object getValueAt(int row, int column) {
            PointData pointData = items.get(row);
            switch (column) {
                case 0:
                    return pointData.xValue;
                case 1:
                    // The primitive y value is boxed to a Double to fit the Object return type.
                    return pointData.yValue;
            }

            return null;
        }

		/**
		 * True exactly when the list has at least one point.
		 */
		public boolean hasData() {
			if( items.size() > 0 ) {
				return true;
			} else {
				return false;
			}
		}
    }

    private static class ValueBoundaries {
        private Date minDate = null;
        private Date maxDate = null;
    }

    /** normalize timeline with datetime fixed to seconds level precision
     * @return list of individual time points in HH:MM:SS format
     */
    public static List<String> getNormalizedTimeLine(List<PointData> values1, List<PointData> values2 , boolean appendSpaces) {
        // One accumulator is shared by both checkBoundaries calls, so the minimum and maximum span
        // both series together.
        ValueBoundaries valueBoundaries = new ValueBoundaries();

        List<String> values = new LinkedList<String>();

        // The same formatter parses the inputs and formats the output; with only a time-of-day
        // pattern, every parsed value falls on the same base day, so times compare by time of day
        // alone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        checkBoundaries(values1, valueBoundaries, simpleDateFormat);

        checkBoundaries(values2, valueBoundaries, simpleDateFormat);

        // If neither list holds a parseable x value, the result is an empty list.
        if (valueBoundaries.minDate == null || valueBoundaries.maxDate == null)
            return values;

        // Steps one second at a time, inclusive of both ends: with a minimum of 10:00:58 and a
        // maximum of 10:01:01 this yields four labels, 10:00:58 to 10:01:01, or " 10:00:58 " and
        // so on when appendSpaces is set.
        for( long i=valueBoundaries.minDate.getTime();i<=valueBoundaries.maxDate.getTime();i=i+1000){
            //time precision 1 second
            if (appendSpaces) {
                values.add(new StringBuilder(" ").append(simpleDateFormat.format(i)).append(" ").toString());
            }else{
                values.add(simpleDateFormat.format(i));
            }
        }

        return values;
    }

    /**
     * Widens the bounds in place for every x value that parses.
     */
    private static void checkBoundaries( List<PointData> values, ValueBoundaries valueBoundaries,
                                         SimpleDateFormat simpleDateFormat ) {
        for( PointData value : values ) {

            Date date = null;
            try {
                // SimpleDateFormat.parse reads from the start of the string, so trailing text
                // after HH:mm:ss does not cause a failure.
                date = simpleDateFormat.parse( value.xValue );
            }
            catch( ParseException e ) {
                // An x value that does not parse is skipped and does not affect the bounds.
                continue;
            }

            // The first parsed date seeds both bounds before any comparison is made.
            if( valueBoundaries.minDate == null )
                valueBoundaries.minDate = date;

            if( valueBoundaries.maxDate == null )
                valueBoundaries.maxDate = date;

            if( date.before( valueBoundaries.minDate ) )
                valueBoundaries.minDate = date;

            if( date.after( valueBoundaries.maxDate ) )
                valueBoundaries.maxDate = date;
        }
    }


    public String getxValue() {
        return xValue;
    }

    public double getyValue() {
        return yValue;
    }
}
