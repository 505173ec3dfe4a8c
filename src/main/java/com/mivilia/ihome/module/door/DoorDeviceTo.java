/*
 * Serializable device record of deviceSid, deviceName and deviceAddress strings, with Lombok
 * accessors.
 */
package com.mivilia.ihome.module.door;

import lombok.Data;

import java.io.Serializable;

@Data
public class DoorDeviceTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceSid;
	private String deviceName;
	private String deviceAddress;
}
