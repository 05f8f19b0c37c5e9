package com.ge.dspmicro.device.api.frameworkanalytics;

import com.ge.predixmachine.datamodel.analyticscomm.EdgeAnalyticsTask;

/**
 * Analytics task handler interface.
 *
 */
public interface IAnalyticsHandler {

	/**
	 * Retrieves the destination key of the handler. If not known, null is returned
	 * @return handler key
	 */
	public String getKey();

	/**
	 * Processes an analytics task.
	 * @param requestId analytics task request id
	 * @param task task payload
	 */
	public void processAnalyticsTask(String requestId, EdgeAnalyticsTask task);

}
