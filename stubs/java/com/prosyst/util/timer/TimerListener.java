// Stand-in for the host platform's timer listener interface, which is not published.
package com.prosyst.util.timer;

/**
 * Listener notified by the {@link Timer}.
 */
public interface TimerListener
{
	/**
	 * Called when a scheduled notification is due.
	 *
	 * @param event
	 *            the event it was scheduled with
	 */
	public void timer(int event);
}
