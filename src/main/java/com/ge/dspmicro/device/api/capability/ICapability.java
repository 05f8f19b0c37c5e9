package com.ge.dspmicro.device.api.capability;

import java.util.Map;

/**
 * Interface to be implemented by all the services which provides specific
 * capabilities to the device manager.
 *
 */
public interface ICapability {

	/**
	 * Gets the capability which extends ICapability.
	 *
	 * @return - info on the properties in the service class
	 */
	public Map<String, String> getCapability();

}
