package org.evlatec.jwtgen.ui.log4j;

import java.util.Vector;

/**
 * Object Error which contains information of the log4j
 * Error tree is composed of Error on a first level and child
 * ErrorLog on second level
 */
public class Error {

	private String error;
	private String level;
	private Vector<ErrorLog> errorLog;
	private int position;

	/**
	 * Positions represent the place (number relative) in the tree
	 * 
	 * @param error
	 * @param level
	 * @param errorLog
	 * @param position
	 */
	public Error(String error, String level, String[] errorLog, int position)
	{
		this.error = error;
		this.level = level;


		// Debug entries keep no child log lines
		if(!level.toLowerCase().equals("debug"))
		{
			this.errorLog = new Vector<ErrorLog>();
			for(int i = 0; i<errorLog.length; i++)
			{
				ErrorLog e = new ErrorLog(this, errorLog[i]);
				this.errorLog.add(e);
			}
		}
		else
		{
			// Callers reading getChildren must expect null for debug entries.
			this.errorLog = null;
		}
		this.position = position;
	}

	public Object getParent()
	{
		return null;
	}

	public String getError()
	{
		return this.error;
	}

	public Vector<ErrorLog> getChildren()
	{
		return this.errorLog;
	}

	public String getLevel()
	{
		return this.level;
	}

	public boolean hasChildren()
	{
		if(this.errorLog != null)
			{
			return true;
			}

		return false;
	}

	/**
	 *  Compare position of each node
	 * @param err
	 */
	public int compareTo(Error err)
	{
		int res = 0;
		if(this.position > err.position)
		{
			res = -1;
		}
		if(this.position < err.position)
		{
			res = 1;
		}

		return res;
	}



	/** 
	 * Object which represents second level in tree
	 */
	public class ErrorLog
	{
		private String error;
		private Error parent;

		public ErrorLog(Error parent, String error)
		{
			this.parent = parent;
			this.error = error;
		}

		public String getLog(){return this.error;}
		public Object getParent(){return this.parent;}
	}

}
