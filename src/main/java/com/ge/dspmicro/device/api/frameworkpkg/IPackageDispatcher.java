package com.ge.dspmicro.device.api.frameworkpkg;

import com.ge.predixmachine.datamodel.gateway.TaskType;
import com.ge.predixmachine.datamodel.packagecomm.EdgePackage;

/**
 * Package task dispatcher interface.
 *
 */
public interface IPackageDispatcher {

	/** Dispatcher application capability key. */
	public static final String APPLICATION_CAPABILITY_KEY = TaskType.APPLICATION.toString();

	/** Dispatcher configuration capability key. */
	public static final String CONFIGURATION_CAPABILITY_KEY = TaskType.CONFIGURATION.toString();

	/** Dispatcher container capability key. */
	public static final String CONTAINER_CAPABILITY_KEY = TaskType.CONTAINER.toString();

	/** Dispatcher application capability version. */
	public static final String APPLICATION_CAPABILITY_VERSION = "1.0.0";

	/** Dispatcher configuration capability version. */
	public static final String CONFIGURATION_CAPABILITY_VERSION = "1.0.0";

	/** Dispatcher container capability version. */
	public static final String CONTAINER_CAPABILITY_VERSION = "1.1.0";

	/** Dispatcher service PID. */
	public static final String SERVICE_PID = "com.ge.dspmicro.device.package.dispatcher";

	/**
	 * Delivers a package task to the designated PACKAGE module.
	 * @param packageTask package task wrapper
	 * @param taskType target package module
	 */
	public void dispatchPackage(EdgePackage packageTask, TaskType taskType);

}
