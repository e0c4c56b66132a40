/*
 * A log4j appender that keeps every formatted event as an Error in an in-memory Vector, so the UI
 * can show the log. Registered listeners get refresh called after each added event and after a
 * clear. Each constructor call stores the new instance in the static field, so getInstance returns
 * the most recently constructed appender.
 */
package org.evlatec.jwtgen.model.log4j;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;
import org.evlatec.jwtgen.ui.log4j.Error;
import org.evlatec.jwtgen.ui.log4j.MyAppenderListener;

public class MyAppender extends AppenderSkeleton
{
	/**
	 * Last constructed instance; getInstance creates one only when none exists yet.
	 */
	public static MyAppender appender = null;
	private Vector<Error> tree;
	private ArrayList<MyAppenderListener> l = new ArrayList<MyAppenderListener>();
	
	public MyAppender()
	{
		tree = new Vector<Error>();
		appender = this;
	}
	
	public static MyAppender getInstance()
	{
		if(appender != null) return appender;
		else
		{
			appender = new MyAppender();
			return appender;
		}
	}
	
	/**
	 * Without a layout the event is reported as MISSING_LAYOUT and dropped; otherwise the text is
	 * the current date, two spaces, then the layout output.
	 */
	protected void append(LoggingEvent event)
	{
		if(layout == null)
		{
			errorHandler.error("No layout set for the appender named [" + name + "].", null, ErrorCode.MISSING_LAYOUT);
			return;
		}
		Date d = new Date();
		String message = d.toString() + "  " + layout.format(event);

		
		// Events are stored only when the layout ignores throwables; the throwable's lines go into
		// the Error separately, and its index is the Vector size before the add.
		if (layout.ignoresThrowable()) 
		{  
			String[] t = event.getThrowableStrRep();  
			Error e = new Error(message, event.getLevel().toString(), t, tree.size());
			tree.add(e);
			
			for(int i=0;i<l.size();i++)
				l.get(i).refresh();
		}  
	}
	
	public void close()
	{
		if(closed)
            return;
		closed = true;
	}

	public boolean requiresLayout()
	{
		return true;
	}
	

	
	
	/**
	 * Returns the live Vector, so later appends and clears show through it.
	 */
	public Vector<Error> getTree()
	{
		return this.tree;
	}

	public void addMyAppenderListener(MyAppenderListener listener)
	{
		l.add(listener);
	}

	public void removeMyAppenderListener(MyAppenderListener listener)
	{
		l.remove(listener);
	}
	
    public void clearLogContent()
    {
    	tree.clear();
		
		for(int i=0; i<l.size(); i++)
			l.get(i).refresh();
    }
}
