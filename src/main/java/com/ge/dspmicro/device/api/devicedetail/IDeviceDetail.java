package com.ge.dspmicro.device.api.devicedetail;

import com.ge.predixmachine.datamodel.gateway.DeviceInfo;
import com.ge.predixmachine.datamodel.gateway.DeviceProperties;
import com.ge.predixmachine.datamodel.gateway.DeviceStatus;
import com.ge.predixmachine.datamodel.gateway.DockerInfo;
import com.ge.predixmachine.datamodel.gateway.EdgeAlertList;
import com.ge.predixmachine.datamodel.gateway.MachineInfo;
import com.ge.predixmachine.datamodel.gateway.SoftwareInfoList;

/**
 * Service interface for the OSGi DeviceDetailService. The generic device detail object that does not include capability services info and user service info.
 *
 */
public interface IDeviceDetail {

	/**
	 * @return the GW device detail bean
	 */
	public DeviceInfo getDeviceInfo();
	
	/**
	 * @return the GW device status detail bean
	 */
	public DeviceStatus getDeviceStatus();
	
	/**
	 * @return the GW device properties detail bean
	 */
	public DeviceProperties getDeviceProperties();

	/**
	 * @return the GW device software info detail bean
	 */
	public SoftwareInfoList getSoftwareInfo();

	/**
	 * @return the GW device machine info detail bean
	 */
	public MachineInfo getMachineInfo();

	/**
	 * @return the Edge Alerts detail bean
	 */
	public EdgeAlertList getEdgeAlerts();

	/**
	 * @return the GW device docker info detail bean
	 */
	public DockerInfo getDockerInfo();
	
}
