package com.ge.dspmicro.device.api.containerdetail;

/**
 * Interface to be implemented by the ContainerDetailService to gather information about the containers.
 *
 */
public interface IContainerDetail {
	/**
	 * Gets the version of docker
	 *
	 * @return docker version
	 */
	public String getDockerVersion();

	/**
	 * Gets the list of containers on the device.
	 *
	 * @return list of containers
	 */
	public String getContainerList();
}
