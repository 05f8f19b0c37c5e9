// Stand-in for the host platform's timer service interface, which is not published:
// the members that the technician console calls.
package com.prosyst.util.timer;

/**
 * Timer service that notifies listeners after a delay.
 */
public interface Timer
{
	/**
	 * Schedules a notification of the listener.
	 *
	 * @param listener
	 *            the listener to notify
	 * @param priority
	 *            priority of the notification
	 * @param timerType
	 *            type of the timer; 0 is a one-shot notification
	 * @param millis
	 *            delay in milliseconds
	 * @param event
	 *            event passed to the listener
	 */
	public void addNotifyListener(TimerListener listener, int priority, int timerType, long millis, int event);

	/**
	 * Cancels what is pending for the listener and event.
	 *
	 * @param listener
	 *            the listener
	 * @param event
	 *            the event it was scheduled with
	 */
	public void removeListener(TimerListener listener, int event);
}
