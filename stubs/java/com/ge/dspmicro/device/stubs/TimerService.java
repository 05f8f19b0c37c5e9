// Stand-in for the host platform's timer service: one-shot notifications on a scheduler thread.
package com.ge.dspmicro.device.stubs;

import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.Deactivate;

import com.prosyst.util.timer.Timer;
import com.prosyst.util.timer.TimerListener;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Timer that notifies each listener once, after the given delay.
 */
@Component(provide = Timer.class)
public class TimerService implements Timer
{
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/** Pending notifications by listener and event. */
	private final Map<SimpleEntry<TimerListener, Integer>, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();

	@Override
	public void addNotifyListener(final TimerListener listener, final int priority, final int timerType, final long millis, final int event)
	{
		final SimpleEntry<TimerListener, Integer> key = new SimpleEntry<>(listener, Integer.valueOf(event));
		removeListener(listener, event);
		this.pending.put(key, this.scheduler.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				TimerService.this.pending.remove(key);
				listener.timer(event);
			}
		}, millis, TimeUnit.MILLISECONDS));
	}

	@Override
	public void removeListener(final TimerListener listener, final int event)
	{
		final ScheduledFuture<?> future = this.pending.remove(new SimpleEntry<>(listener, Integer.valueOf(event)));
		if (future != null)
		{
			future.cancel(false);
		}
	}

	@Deactivate
	public void deactivate()
	{
		this.scheduler.shutdownNow();
	}
}
