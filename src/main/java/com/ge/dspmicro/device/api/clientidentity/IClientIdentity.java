package com.ge.dspmicro.device.api.clientidentity;

import java.net.URI;
import java.net.URL;
import java.util.Map;

/**
 * ClientIdentityService interface.
 *
 */
public interface IClientIdentity {

	/**
	 * Service endpoint for synchronizing cloud tasks between cloud and device.
	 */
	String CLOUD_TASKS_ENDPOINT = "/svc/gateway/v1/sync";

	/**
	 * Service endpoint for creating the "server sent event" channel that a device can use to stream notifications from
	 * the cloud
	 *
	 * @deprecated
	 */
	@Deprecated
	String CLOUD_EVENTS_ENDPOINT = "/svc/gateway/v1/sseconnect/%s";

	/**
	 * Service endpoint for renewing certificates between cloud and device.
	 */
	String CLOUD_CERT_RENEW_ENDPOINT = "/svc/device/v1/certificate/renew";

	/** Key used in headers in all communications between cloud and device */
	String DEVICE_UUID_KEY = "Predix-Device-UUID";

	/**
	 * Key used to indicate if we came from belgarion or public cloud enroll service
	 */
	String ENROLLED_EVENT_AUTH_MODE_KEY = "authMode";

	/**
	 * Enrolls the device.
	 * @param gatewayId - correlationId
	 * @param enrolledAdditionalParams - additional enrollment parameters.
	 * @param enrolledRoot - enrolled root address to contact tasks / events.
	 * @param initRoot - init root address to contact mm.
	 * @throws PredixCloudIdentityException - if there is a failure to get the CSR or enroll
	 */
	void enroll(String gatewayId, Map<String,String> enrolledAdditionalParams, URI enrolledRoot, URL initRoot) throws PredixCloudIdentityException;

	/**
	 * Initiates enroll based upon <code>predix.enroll.autoenroll</code> property. Also upon valid enrollment
	 * the device will be upgraded to persistent storage.Supports both BasicAuth and CertificateBased.
	 *
	 */
	public void enrollCertificateBased() throws PredixCloudIdentityException;

	/**
	 * Initiates enroll based upon <code>predix.enroll.autoenroll</code> property. Also upon valid enrollment
	 * the device will be upgraded to persistent storage.Supports both BasicAuth and CertificateBased.
	 *
	 */
	public void enrollCertificateBased(String bcURL, String expectedCN, char[] tlsAnchorQualifier, URL belgarionURL) throws PredixCloudIdentityException;

	/**
	 * Renews the client certificate along with the private key. Creates a new keystore with the
	 * new client certificate to server side auth with cloud. Keeps the old keystore which together
	 * with the trust store can be used for cloud side authentication during renewal.
	 *
	 */
	public void renewCertificateBased() throws PredixCloudIdentityException;


	/**
	 * Returns the enrolled device auth mode.
	 *
	 * @return returns AuthMode
	 */
	AuthMode getAuthMode();

	/**
	 * Returns an constructed JWT Bearer token
	 */
	String constructJWTBearerToken();

	/**
	 * Return cloud endpoints to contact for enrollment.
	 * @return java.net.URL to the enrollment endpoint.
	 */
	URL getEnrollUrl();

	/**
	 * Returns whether the device is enrolled.
	 *
	 * @return true if the device is enrolled; false otherwise.
	 */
	boolean isEnrolled();

	/**
	 * Gets the OAuth Token URL.
	 *
	 * @return URL
	 */
	URL getOAuthTokenURL();

	/**
	 * Gets the device id.
	 *
	 * @return the device ID if the device is enrolled; null otherwise.
	 */
	String getDeviceId();

	/**
	 * Gets the MAC address.
	 *
	 * @return MAC address
	 * @throws IllegalStateException
	 *             if there is a failure getting the MAC address
	 */
	String getMacAddress();

	/**
	 * Gets the client id.
	 *
	 * @return the client ID if the device is enrolled; null otherwise.
	 */
	String getClientId();

	/**
	 * Gets the client secret.
	 *
	 * @return the client secret if the device is enrolled; null otherwise.
	 */
	char[] getClientSecret();

	/**
	 * Gets the server URL where the uploader can upload machine data
	 *
	 * @return URL the server URL
	 */
	URL getCloudUploadURL();

	/**
	 * Gets the Yeti Signature URL.
	 *
	 * @return URL
	 */
	URL getYetiSignatureURL();

	/**
	 * Gets a URL for a cloud endpoint based on the SSL state.
	 *
	 * @param path cloud path on top of host name.
	 * @return URI
	 */
	URI getCloudURI(String path);

	/**
	 * Determines whether the enroll params are defined
	 *
	 * @return true if the auto enroll params are defined; false otherwise.
	 */
	public boolean autoEnrollParamsDefined();

	/**
	 * Gets the device UUID if the device is enrolled; null otherwise.
	 *
	 * @return the device UUID
	 */
	String getDeviceUUID();
}
