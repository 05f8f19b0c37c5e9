// Stand-in for the host platform's security utilities: binds configurations through
// Configuration Admin and copies configuration properties.
package com.ge.dspmicro.device.stubs;

import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.Reference;

import com.ge.dspmicro.security.admin.api.ISecurityUtils;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Security utilities without a security manager.
 */
@Component(provide = ISecurityUtils.class)
public class SecurityUtils implements ISecurityUtils
{
	private ConfigurationAdmin configAdmin;

	@Reference
	public void setConfigAdmin(final ConfigurationAdmin configAdminService)
	{
		this.configAdmin = configAdminService;
	}

	@Override
	public void bindConfigurationToBundle(final String pid, final String location)
	{
		try
		{
			final Configuration configuration = this.configAdmin.getConfiguration(pid, null);
			// Left alone when already bound there, so the running component sees no change.
			if (!location.equals(configuration.getBundleLocation()))
			{
				configuration.setBundleLocation(location);
			}
		}
		catch (final IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Dictionary<String, Object> cloneConfigurationsProperties(final Dictionary<String, Object> properties)
	{
		final Dictionary<String, Object> copy = new Hashtable<>();
		for (final Enumeration<String> keys = properties.keys(); keys.hasMoreElements();)
		{
			final String key = keys.nextElement();
			copy.put(key, properties.get(key));
		}
		return copy;
	}
}
