/*
 * Turns an XML Schema simple type into a handler that drives a JFormattedTextField with a
 * formatter, a column width, a tooltip and an optional edit action. Factory.getTypeHandler
 * switches on the primitive type. Decimal, float and double get a NumberTypeHandler, while anyURI,
 * duration and the date and time types get a SimpleTypeHandler. Any other type, or a missing
 * primitive, yields null. Both handlers accept empty text for optional fields and let text of the
 * form ${...} through unparsed. For other text that fails to parse they return the value given to
 * setDefaultValue.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDateAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDateTimeAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDayAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectMonthAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectMonthDayAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectTimeAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectYearAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectYearMonthAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SetDurationAction;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlDuration;
import org.apache.xmlbeans.XmlGDay;
import org.apache.xmlbeans.XmlGMonth;
import org.apache.xmlbeans.XmlGMonthDay;
import org.apache.xmlbeans.XmlGYear;
import org.apache.xmlbeans.XmlGYearMonth;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlTime;

public interface ContentTypeHandler
{
	public JFormattedTextField.AbstractFormatter getFormatter();

	public int getColumns();

	public Object getValue( String textValue );

	public Action getEditAction();

	public String getTooltip();

	public String getString( Object objectValue );

	/**
	 * Sets the value that the formatter returns when text fails to parse and is not of the form
	 * ${...}. It stays null until this is called.
	 */
	public void setDefaultValue( String value );

	public static class Factory
	{

		public static ContentTypeHandler getTypeHandler( SchemaType btype, boolean optional,
																										 ContentEditor componentEditor )
		{
			ContentTypeHandler result = null;

			// The switch uses the primitive type, so any user type derived from xs:date, for
			// example, gets the date handler.
			SchemaType ptype = btype.getPrimitiveType();
			if( ptype != null )
			{
				XmlAnySimpleType t;
				int columns;
				switch( ptype.getBuiltinTypeCode() )
				{
				case SchemaType.BTC_ANY_URI :
					return new SimpleTypeHandler( XmlAnyURI.Factory.newInstance(), optional, 20, "anyURI", null );

				case SchemaType.BTC_DECIMAL :
				case SchemaType.BTC_FLOAT :
				case SchemaType.BTC_DOUBLE :
					// The width starts at 15 and is narrowed by the closest built-in ancestor. For
					// a restriction of xs:int it is 12, and for xs:byte or xs:unsignedByte it is
					// 4. A type whose closest built-in is float, double or short matches no case
					// and keeps 15.
					columns = 15;
					switch( closestBuiltin( btype ).getBuiltinTypeCode() )
					{
					case SchemaType.BTC_DECIMAL :
						columns = 12;
						break;
					case SchemaType.BTC_INTEGER :
						columns = 12;
						break;
					case SchemaType.BTC_LONG :
						columns = 12;
						break;
					case SchemaType.BTC_INT :
						columns = 12;
						break;
					case SchemaType.BTC_BYTE :
						columns = 4;
						break;
					case SchemaType.BTC_NON_POSITIVE_INTEGER :
						columns = 12;
						break;
					case SchemaType.BTC_NEGATIVE_INTEGER :
						columns = 12;
						break;
					case SchemaType.BTC_NON_NEGATIVE_INTEGER :
						columns = 12;
						break;
					case SchemaType.BTC_POSITIVE_INTEGER :
						columns = 12;
						break;
					case SchemaType.BTC_UNSIGNED_LONG :
						columns = 12;
						break;
					case SchemaType.BTC_UNSIGNED_INT :
						columns = 12;
						break;
					case SchemaType.BTC_UNSIGNED_SHORT :
						columns = 6;
						break;
					case SchemaType.BTC_UNSIGNED_BYTE :
						columns = 4;
						break;
					}
					t = btype.newValue( null );
					result = new NumberTypeHandler( btype, t, optional, null, columns );
					break;

				case SchemaType.BTC_DURATION :
					return new SimpleTypeHandler( XmlDuration.Factory.newInstance(), optional, 15,
							"Duration : PnYn MnDTnH nMnS, for example P10Y0M0D for a duration of 10 years",
							new SetDurationAction( componentEditor ) );

				case SchemaType.BTC_DATE_TIME :
					return new SimpleTypeHandler( XmlDateTime.Factory.newInstance(), optional, 25,
							"DateTime : YYYY-MM-DDThh:mm:ss.sss: with optional timezone +/-HH:MM\n"
									+ "Examples: 2001-07-05T12:23:01.0002, 1654-10-15T11:00+06:00",
							new SelectDateTimeAction( componentEditor ) );

				case SchemaType.BTC_TIME :
					return new SimpleTypeHandler( XmlTime.Factory.newInstance(), optional, 12,
							"Time : hh:mm:ss.sss with optional timezone +/-HH:MM\n"
									+ "Examples: 15:02, 18:01:01+06:00", new SelectTimeAction( componentEditor ) );

				case SchemaType.BTC_DATE :
					return new SimpleTypeHandler( XmlDate.Factory.newInstance(), optional, 20,
							"Date : YYYY-MM-DD with optional timezone +/-HH:MM\n"
									+ "Examples: 1999-01-07, 2002-02-02+05:00", new SelectDateAction( componentEditor ) );

				case SchemaType.BTC_G_YEAR_MONTH :
					return new SimpleTypeHandler( XmlGYearMonth.Factory.newInstance(), optional, 10,
							"YearMonth : YYYY-MM with optional timezone +/-HH:MM\n"
									+ "Examples: 2002-12, 1999-01+01:00", new SelectYearMonthAction( componentEditor ) );

				case SchemaType.BTC_G_YEAR :
					return new SimpleTypeHandler( XmlGYear.Factory.newInstance(), optional, 7,
							"Year : YYYY with optional timezone +/-HH:MM\n" + "Examples: 2002, 1999+01:00",
							new SelectYearAction( componentEditor ) );

				case SchemaType.BTC_G_MONTH_DAY :
					return new SimpleTypeHandler( XmlGMonthDay.Factory.newInstance(), optional, 9,
							"MonthDay : --MM-DD with optional timezone +/-HH:MM\n"
									+ "Examples: --12-01, --01-12-05:00", new SelectMonthDayAction( componentEditor ) );

				case SchemaType.BTC_G_DAY :
					return new SimpleTypeHandler( XmlGDay.Factory.newInstance(), optional, 8,
							"Day : ---DD with optional timezone +/-HH:MM\n" + "Examples: ---07, ---12+06:00",
							new SelectDayAction( componentEditor ) );

				case SchemaType.BTC_G_MONTH :
					return new SimpleTypeHandler( XmlGMonth.Factory.newInstance(), optional, 8,
							"Month : --MM with optional timezone +/-HH:MM\n" + "Examples: --07, --12+06:00",
							new SelectMonthAction( componentEditor ) );
				}
			}

			return result;
		}

		/**
		 * Will find the closest builtin in the inheritance hierarchy of the type.
		 */
		private static SchemaType closestBuiltin( SchemaType sType )
		{
			// For a user type restricting xs:unsignedShort the loop stops at xs:unsignedShort,
			// which gives 6 columns above.
			while( !sType.isBuiltinType() )
			{
				sType = sType.getBaseType();
			}

			return sType;
		}

	}

	public static class NumberTypeHandler implements ContentTypeHandler
	{

		/**
		 * An anonymous subclass that parses text through the schema type, so any value the type
		 * rejects falls into the catch below.
		 */
		private NumberFormatter formatter;
		final SchemaType schemaType;
		final boolean isOptional;
		/**
		 * Returned for unparseable text once setDefaultValue has been called, and null before
		 * that.
		 */
		String defaultValue;
		private Action editAction;
		private final int columns;

		public NumberTypeHandler( SchemaType schemaType, XmlAnySimpleType simpleType, boolean optional,
															Action editAction, int columns )
		{
			this.schemaType = schemaType;
			isOptional = optional;
			this.editAction = editAction;
			this.columns = columns;

			formatter = new NumberFormatter()
			{
				@Override
				public Object stringToValue( String text ) throws ParseException
				{
					// Text is trimmed first, so " 42 " parses as 42 and whitespace-only text
					// counts as empty.
					text = text.trim();
					try
					{
						if( text.length() == 0 && isOptional )
						{
							// An optional empty field yields an empty string, whereas
							// SimpleTypeHandler yields null.
							return "";
						}

						// newValue parses and checks the text against the schema type, including
						// its facets, and throws a RuntimeException on rejection.
						return schemaType.newValue( text );
					}
					catch( RuntimeException e )
					{
						// Text such as ${count} is returned as the raw string so it survives in
						// the field.
						if( text != null && text.startsWith( "${" ) && text.endsWith( "}" ) )
						{
							return text;
						}

						// Empty text in a required field parses as "0" through the plain
						// NumberFormatter. Other rejected text, such as "abc", returns
						// defaultValue.
						return text.length() == 0 ? super.stringToValue( "0" ) : defaultValue;
					}
				}

				@Override
				public String valueToString( Object value ) throws ParseException
				{
					try
					{
						if( value instanceof XmlAnySimpleType )
							return ( ( XmlAnySimpleType )value ).getStringValue();
						// Uses toPlainString, so a BigDecimal of 1E+3 shows as 1000 rather than in
						// exponent form.
						if( value instanceof BigDecimal )
							return ( ( BigDecimal )value ).toPlainString();
						return value == null ? null : String.valueOf( value );
					}
					catch( RuntimeException e )
					{
						// Runtime failures are turned into the ParseException the formatter
						// contract declares, which getString then handles.
						throw new ParseException( e.getMessage(), 0 );
					}
				}
			};

			// Commits on every valid keystroke, so the field value follows typing without waiting
			// for focus loss.
			formatter.setCommitsOnValidEdit( true );

			// The inclusive bound is preferred, and the exclusive facet is used only when no
			// inclusive one exists. The bound's lexical value is parsed as a BigDecimal.
			XmlAnySimpleType facet = schemaType.getFacet( SchemaType.FACET_MAX_INCLUSIVE );
			if( facet == null )
				facet = schemaType.getFacet( SchemaType.FACET_MAX_EXCLUSIVE );
			if( facet != null )
			{
				formatter.setMaximum( new BigDecimal( facet.getStringValue() ) );
			}

			facet = schemaType.getFacet( SchemaType.FACET_MIN_INCLUSIVE );
			if( facet == null )
				facet = schemaType.getFacet( SchemaType.FACET_MIN_EXCLUSIVE );
			if( facet != null )
			{
				formatter.setMinimum( new BigDecimal( facet.getStringValue() ) );
			}
		}

		public NumberFormatter getFormatter()
		{
			return formatter;
		}

		public Action getEditAction()
		{
			return editAction;
		}

		public int getColumns()
		{
			return columns;
		}

		/**
		 * With minInclusive 1 and maxInclusive 10 this gives "(1 - 10)", and with no facets it
		 * gives "()". The pattern or enumeration, the length, " " plus the minimum length and ":"
		 * plus the maximum length are appended in that order when present.
		 */
		public String getTooltip()
		{
			XmlAnySimpleType facet;
			String tooltip = "(";

			SchemaType st = schemaType;
			facet = st.getFacet( SchemaType.FACET_MIN_INCLUSIVE );
			if( facet == null )
				facet = st.getFacet( SchemaType.FACET_MIN_EXCLUSIVE );
			if( facet != null )
				tooltip += facet.getStringValue();
			facet = st.getFacet( SchemaType.FACET_MAX_INCLUSIVE );
			if( facet == null )
				facet = st.getFacet( SchemaType.FACET_MAX_EXCLUSIVE );
			if( facet != null )
				tooltip += " - " + facet.getStringValue();
			facet = st.getFacet( SchemaType.FACET_PATTERN );
			if( facet == null )
				facet = st.getFacet( SchemaType.FACET_ENUMERATION );
			if( facet != null )
				tooltip += facet.getStringValue();

			facet = st.getFacet( SchemaType.FACET_LENGTH );
			if( facet != null )
				tooltip += facet.getStringValue();
			facet = st.getFacet( SchemaType.FACET_MIN_LENGTH );
			if( facet != null )
				tooltip += " " + facet.getStringValue();
			facet = st.getFacet( SchemaType.FACET_MAX_LENGTH );
			if( facet != null )
				tooltip += ":" + facet.getStringValue();

			tooltip += ")";

			return tooltip;
		}

		public Object getValue( String textValue )
		{
			try
			{
				// Parse failures return the original text, so callers always get a value back.
				return formatter.stringToValue( textValue );
			}
			catch( ParseException e )
			{
				return textValue;
			}
		}

		public String getString( Object objectValue )
		{
			try
			{
				return formatter.valueToString( objectValue );
			}
			catch( ParseException e )
			{
				// Falls back to toString when formatting fails, and keeps null as null.
				return objectValue == null ? null : objectValue.toString();
			}
		}

		public void setDefaultValue( String defaultValue )
		{
			this.defaultValue = defaultValue;
		}

	}

	public static class SimpleTypeHandler implements ContentTypeHandler
	{

		final boolean isOptional;
		/**
		 * One shared instance is overwritten by each successful parse and returned, so every
		 * parsed value is the same object.
		 */
		final XmlAnySimpleType simpleType;
		private DefaultFormatter formatter;
		private final String tooltip;
		private final int columns;
		private final Action editAction;
		String defaultValue;
		/**
		 * Holds the last ${...} text as an XmlString, and is cleared again after any successful
		 * parse.
		 */
		XmlString alternativeValue;

		public SimpleTypeHandler( XmlAnySimpleType simpleType, boolean optional, int columns, String tooltip,
															final Action editAction )
		{
			this.simpleType = simpleType;
			isOptional = optional;
			this.columns = columns;
			this.editAction = editAction;
			// The tooltip is converted with StringUtils.toHtml once here, and null stays null.
			this.tooltip = tooltip == null ? null : StringUtils.toHtml( tooltip );

			formatter = new DefaultFormatter()
			{
				@Override
				public Object stringToValue( String text ) throws ParseException
				{
					try
					{
						if( text.length() == 0 && isOptional )
						{
							// An optional empty field yields null, which valueToString later shows
							// as defaultValue.
							return null;
						}

						simpleType.setStringValue( text );
						alternativeValue = null;
						return simpleType;
					}
					catch( RuntimeException e )
					{
						// The text must contain "${" and have a '}' past index 2. For "${a}" the
						// brace is at index 3, so it is kept as an XmlString rather than rejected.
						if( text.indexOf( "${" ) >= 0 && text.indexOf( '}' ) > 2 )
						{
							alternativeValue = XmlString.Factory.newValue( text );
							return alternativeValue;
						}
						return defaultValue;
					}
				}

				@Override
				public String valueToString( Object value ) throws ParseException
				{
					try
					{
						if( value instanceof XmlAnySimpleType )
							return ( ( XmlAnySimpleType )value ).getStringValue();
						// A null value displays as defaultValue instead of an empty field.
						return value == null ? defaultValue : value.toString();
					}
					catch( RuntimeException e )
					{
						throw new ParseException( e.getMessage(), 0 );
					}
				}
			};

			formatter.setCommitsOnValidEdit( true );
		}

		public int getColumns()
		{
			return columns;
		}

		public Action getEditAction()
		{
			return editAction;
		}

		public JFormattedTextField.AbstractFormatter getFormatter()
		{
			return formatter;
		}

		public String getTooltip()
		{
			return tooltip;
		}

		public Object getValue( String textValue )
		{
			try
			{
				// Text the formatter cannot turn into a value is returned unchanged, as in
				// NumberTypeHandler.
				return formatter.stringToValue( textValue );
			}
			catch( ParseException e )
			{
				return textValue;
			}
		}

		public String getString( Object objectValue )
		{
			try
			{
				return formatter.valueToString( objectValue );
			}
			catch( ParseException e )
			{
				// Falls back to toString when formatting fails, and keeps null as null.
				return objectValue == null ? null : objectValue.toString();
			}
		}

		public void setDefaultValue( String defaultValue )
		{
			this.defaultValue = defaultValue;
		}

	}
}
