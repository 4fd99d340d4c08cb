/*
 * Maps the text signs of message-content comparison operators to enum constants, and keeps for
 * each constant the wording shown when a check using it fails. Both lookup methods resolve a sign
 * to its constant and fall back to NO_OPERATOR when nothing matches, so callers always get a
 * non-null value.
 */
package com.eviware.soapui.assertion.messagecontent;

public enum Operator
{
	EQUALS( "=", "does not equal" ),
	NOT_EQUALS( "!=", "equals" ), GREATER_THAN( ">", "less than or equals" ), LESS_THAN( "<", "greater than or equals" ), GREATER_OR_EQUALS_THAN(
			">=", "less than" ), LESS_OR_EQUALS_THAN( "<=", "greater than" ), EXISTS( "exists", "does not exist" ), NOT_EXISTS(
					"not exists", "exists" ), CONTAINS( "contains", "does not contain" ), NOT_CONTAINS( "not contains",
							"contains" ), REG_EX( "regex", "does not match" ), NO_OPERATOR( "...", "" );

	private String sign;
	/**
	 * Wording for the failed case, which is the negation of the operator: for example EQUALS fails
	 * with "does not equal". NO_OPERATOR has an empty message.
	 */
	private String displayFailureMessage;

	private Operator( String sign, String displayFailureMessage )
	{
		this.sign = sign;
		this.displayFailureMessage = displayFailureMessage;
	}

	public String getSign()
	{
		return sign;
	}

	public String getDisplayFailureMessage()
	{
		return displayFailureMessage;
	}

	/**
	 * Returns the sign, so concatenating an operator into text gives "=" or "contains", not the
	 * constant name.
	 */
	@Override
	public String toString()
	{
		return sign;
	}

	/**
	 * Compares each sign in turn with the argument. A null sign matches none of them and yields
	 * NO_OPERATOR. An unknown sign such as "==" also yields NO_OPERATOR.
	 */
	public static Operator createBySign( String sign )
	{
		if( EQUALS.sign.equals( sign ) )
			return EQUALS;
		else if( NOT_EQUALS.sign.equals( sign ) )
			return NOT_EQUALS;
		else if( GREATER_THAN.sign.equals( sign ) )
			return GREATER_THAN;
		else if( LESS_THAN.sign.equals( sign ) )
			return LESS_THAN;
		else if( GREATER_OR_EQUALS_THAN.sign.equals( sign ) )
			return GREATER_OR_EQUALS_THAN;
		else if( LESS_OR_EQUALS_THAN.sign.equals( sign ) )
			return LESS_OR_EQUALS_THAN;
		else if( EXISTS.sign.equals( sign ) )
			return EXISTS;
		else if( NOT_EXISTS.sign.equals( sign ) )
			return NOT_EXISTS;
		else if( CONTAINS.sign.equals( sign ) )
			return CONTAINS;
		else if( NOT_CONTAINS.sign.equals( sign ) )
			return NOT_CONTAINS;
		else if( REG_EX.sign.equals( sign ) )
			return REG_EX;

		return NO_OPERATOR;
	}

	/**
	 * Gives the same mapping as createBySign by scanning values(), but calls equals on the
	 * argument, so the sign must not be null.
	 */
	public static Operator newInstance( String sign )
	{
		for( Operator op : Operator.values() )
		{
			if( sign.equals( op.getSign() ) )
			{
				return op;
			}
		}
		return NO_OPERATOR;
	}
}
