package com.ge.dspmicro.device.api;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The device's localized messages.
 *
 */
public class DeviceResources {

	/** Base name of the messages; not this class's name, which ResourceBundle would try first. */
	private static final String BUNDLE_NAME = "com.ge.dspmicro.device.api.device_resources";

	/**
	 * Built at class load, so a missing bundle fails the first use of this class.
	 */
	private static final DeviceResources INSTANCE = new DeviceResources();

	private final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private DeviceResources() {
	}

	/**
	 * @return the shared instance
	 */
	public static DeviceResources getInstance() {
		return INSTANCE;
	}

	/**
	 * @param key message key
	 * @return the message
	 */
	public String getString(final String key) {
		return this.bundle.getString(key);
	}

	/**
	 * @param key message key
	 * @param args values for the message's {0}, {1}, ...
	 * @return the formatted message
	 */
	public String getString(final String key, final Object... args) {
		// Messages need '' for an apostrophe, as MessageFormat treats ' as a quote.
		return MessageFormat.format(getString(key), args);
	}

}
