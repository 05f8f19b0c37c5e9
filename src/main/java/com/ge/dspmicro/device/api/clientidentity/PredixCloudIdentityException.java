package com.ge.dspmicro.device.api.clientidentity;

/**
 * Thrown when the device fails to enroll or to renew its identity.
 *
 */
public class PredixCloudIdentityException extends Exception {

	/**
	 * Keep at 1 while the class adds no fields to serialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what failed
	 */
	public PredixCloudIdentityException(final String message) {
		super(message);
	}

}
