package com.ge.dspmicro.device.api.frameworkanalytics;

import com.ge.predixmachine.datamodel.analyticscomm.EdgeAnalyticsAppStatusMap;

/**
 * Interface to be implemented by the Analytics Service which provides the details of analytics.
 *
 */
public interface IAnalyticsDetails {

	/**
	 *  Gets the Analytics Application Status in the form of an EdgeAnalyticsAppStatusMap
	 *  @return EdgeAnalyticsAppStatusMap
	 */
	public EdgeAnalyticsAppStatusMap getAnalyticsAppStatus();
}
