// Stand-in for the host platform's client identity (sign-in) service: the enrolled state comes
// from this component's own configuration; enrolling with the cloud is not rebuilt.
package com.ge.dspmicro.device.stubs;

import aQute.bnd.annotation.component.Activate;
import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.Modified;
import aQute.bnd.annotation.component.Reference;

import com.ge.dspmicro.device.api.clientidentity.AuthMode;
import com.ge.dspmicro.device.api.clientidentity.IClientIdentity;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * Client identity whose enrolled state is the configuration key <code>enrolled</code>.
 */
@Component(name = ClientIdentity.SERVICE_PID, provide = IClientIdentity.class)
public class ClientIdentity implements IClientIdentity
{
	/** Configuration PID. */
	public static final String SERVICE_PID = "com.ge.dspmicro.device.stubs.clientidentity";

	/** Topic prefix of the enrollment events. */
	private static final String TOPIC = "com/ge/dspmicro/device/ClientIdentity/";

	private EventAdmin eventAdmin;

	private volatile boolean enrolled;

	@Reference
	public void setEventAdmin(final EventAdmin eventAdminService)
	{
		this.eventAdmin = eventAdminService;
	}

	@Activate
	@Modified
	public void update(final Map<String, ?> properties)
	{
		final boolean nowEnrolled = Boolean.parseBoolean(String.valueOf(properties.get("enrolled")));
		if (nowEnrolled != this.enrolled)
		{
			this.enrolled = nowEnrolled;
			this.eventAdmin.postEvent(new Event(TOPIC + (nowEnrolled ? "ENROLLED" : "UNENROLLED"), Collections.<String, Object>emptyMap()));
		}
	}

	@Override
	public boolean isEnrolled()
	{
		return this.enrolled;
	}

	@Override
	public void enroll(final String gatewayId, final Map<String, String> enrolledAdditionalParams, final URI enrolledRoot, final URL initRoot)
	{
	}

	@Override
	public void enrollCertificateBased()
	{
	}

	@Override
	public void enrollCertificateBased(final String bcURL, final String expectedCN, final char[] tlsAnchorQualifier, final URL belgarionURL)
	{
	}

	@Override
	public void renewCertificateBased()
	{
	}

	@Override
	public AuthMode getAuthMode()
	{
		return null;
	}

	@Override
	public String constructJWTBearerToken()
	{
		return null;
	}

	@Override
	public URL getEnrollUrl()
	{
		return null;
	}

	@Override
	public URL getOAuthTokenURL()
	{
		return null;
	}

	@Override
	public String getDeviceId()
	{
		return null;
	}

	@Override
	public String getMacAddress()
	{
		return null;
	}

	@Override
	public String getClientId()
	{
		return null;
	}

	@Override
	public char[] getClientSecret()
	{
		return null;
	}

	@Override
	public URL getCloudUploadURL()
	{
		return null;
	}

	@Override
	public URL getYetiSignatureURL()
	{
		return null;
	}

	@Override
	public URI getCloudURI(final String path)
	{
		return null;
	}

	@Override
	public boolean autoEnrollParamsDefined()
	{
		return false;
	}

	@Override
	public String getDeviceUUID()
	{
		return null;
	}
}
