/*
 * Counting semaphore: P takes a permit, waiting when the count is zero or less; V adds one and
 * wakes one waiter.
 */
package org.evlatec.jwtgen.model.mediator;

class Semaphore
{
	int count=0;

	public Semaphore()
	{
	}
	
	public synchronized void P()
	{
		if(count<=0)
		{
			try
			{
			    wait();
			}
			catch (InterruptedException ex)
			{
				Mediator.loggerFatal.fatal("Semaphore P", ex);
			}
		}
	    count--;
	}

	public synchronized void V()
	{
	    count++;
	    notify();
	}
}
