/*
 * Callbacks the serial-UDP bridge uses to report its status.
 */
package com.zenvalia.daspOnSerial;

public interface IDaspOnSerialInterface {

	void setState(String state);

	void setPortName(String portName);

	void setDeviceType(String deviceType);

}
