// Stand-in for the host platform's security utilities interface, which is not published:
// the members that the technician console calls.
package com.ge.dspmicro.security.admin.api;

import java.util.Dictionary;

/**
 * Security utilities for configurations.
 */
public interface ISecurityUtils
{
	/**
	 * Binds the configuration of a PID to a bundle location.
	 *
	 * @param pid
	 *            configuration PID
	 * @param location
	 *            bundle location
	 */
	public void bindConfigurationToBundle(String pid, String location);

	/**
	 * Copies configuration properties so they can be modified.
	 *
	 * @param properties
	 *            configuration properties
	 * @return a modifiable copy
	 */
	public Dictionary<String, Object> cloneConfigurationsProperties(Dictionary<String, Object> properties);
}
