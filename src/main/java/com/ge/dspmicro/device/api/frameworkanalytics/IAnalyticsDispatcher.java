package com.ge.dspmicro.device.api.frameworkanalytics;

import com.ge.predixmachine.datamodel.analyticscomm.EdgeAnalyticsTask;
import com.ge.predixmachine.datamodel.gateway.TaskType;

/**
 * Analytics Dispatcher interface.
 *
 */
public interface IAnalyticsDispatcher {

	/** Analytics Dispatcher analytics capability key. */
	public static final String ANALYTICS_CAPABILITY_KEY = TaskType.ANALYTICS.toString();

	/** Analytics Dispatcher analytics capability version. */
	public static final String ANALYTICS_CAPABILITY_VERSION = "1.0.0";

	/** Analytics Dispatcher service PID. */
	public static final String SERVICE_PID = "com.ge.dspmicro.device.analytics.dispatcher";

	/**
	 * Delivers an analytics task to the designated ANALYTICS module.
	 * @param destination target analytics module
	 * @param task analytics task wrapper
	 */
	public void dispatchAnalyticsTask(String destination, EdgeAnalyticsTask task);

}
