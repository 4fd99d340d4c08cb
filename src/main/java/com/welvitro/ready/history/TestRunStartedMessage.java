/*
 * Announces the start of a run with the data needed to display it. Every constructor chains to the
 * nine-argument one. Where an argument is omitted, comparison defaults to false, itemName to the
 * test item's name, and timeStamp to the current time in epoch milliseconds.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

import java.util.Date;

import javax.swing.ImageIcon;

public class TestRunStartedMessage extends TestRunMessage
{
	private final String testName;
	private final ImageIcon testIcon;
	private final ModelItem testModelItem;
	/**
	 * There are no setters, so the non-final fields are also fixed once the message is
	 * constructed.
	 */
	private String text;
	private boolean clearOnRun;
	private boolean parallel;
	private boolean topLevel;
	private long timeStamp;

	public TestRunStartedMessage( ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel,
			boolean comparison, ModelItem owner, String itemName, long timeStamp )
	{
		super( owner, comparison );
		this.testModelItem = testModelItem;
		this.text = text;
		this.clearOnRun = clearOnRun;
		this.parallel = parallel;
		this.topLevel = topLevel;
		// testName can differ from testModelItem's own name when a caller supplies itemName.
		this.testName = itemName;
		// The icon is read once here, so later icon changes are not reflected. testModelItem must
		// be non-null, and the shorter constructors also call getName on it.
		this.testIcon = testModelItem.getIcon();
		this.timeStamp = timeStamp;
	}
	
	public TestRunStartedMessage( ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel,
			boolean comparison, ModelItem owner, String itemName )
	{
		// Date.getTime gives milliseconds since the epoch for the moment this message is created.
		this( testModelItem, text, clearOnRun, parallel, topLevel, comparison, owner, itemName, new Date().getTime() );
	}


	public TestRunStartedMessage( ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel,
			boolean comparison, ModelItem owner )
	{
		this( testModelItem, text, clearOnRun, parallel, topLevel, comparison, owner, testModelItem.getName() );
	}

	public TestRunStartedMessage( ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel,
			ModelItem owner, long timeStamp )
	{
		this( testModelItem, text, clearOnRun, parallel, topLevel, false, owner, testModelItem.getName(), timeStamp );
	}
	

	public TestRunStartedMessage( ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel,
			ModelItem owner )
	{
		this( testModelItem, text, clearOnRun, parallel, topLevel, false, owner );
	}


	public String getText()
	{
		return text;
	}

	public boolean isClearOnRun()
	{
		return clearOnRun;
	}

	public boolean isParallel()
	{
		return parallel;
	}

	public boolean isTopLevel()
	{
		return topLevel;
	}

	public ModelItem getTestModelItem()
	{
		return testModelItem;
	}


	public String getTestName() {
		return testName;
	}


	public ImageIcon getTestIcon() {
		return testIcon;
	}


	public long getTimeStamp() {
		return timeStamp;
	}
	
	
}
