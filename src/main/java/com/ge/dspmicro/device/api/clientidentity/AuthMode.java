package com.ge.dspmicro.device.api.clientidentity;

/**
 * How the device authenticates with the cloud.
 *
 */
public enum AuthMode {

	/** Basic auth. */
	BASIC_AUTH,

	/** Certificate based. */
	CERTIFICATE_BASED

}
