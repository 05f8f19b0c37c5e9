package com.ge.dspmicro.machinegateway.types;

/**
 * A point in time in unix time ms.
 *
 */
@Deprecated
public class PTimestamp {

	private final long timeMilliseconds;

	/**
	 * The current time.
	 */
	public PTimestamp() {
		// Reads the clock once at construction; the value never changes afterwards.
		this(System.currentTimeMillis());
	}

	/**
	 * @param timeMilliseconds epoch milliseconds
	 */
	public PTimestamp(final long timeMilliseconds) {
		this.timeMilliseconds = timeMilliseconds;
	}

	public long getTimeMilliseconds() {
		return this.timeMilliseconds;
	}
}
