/*
 * Serializable log request naming apartment, owner and device sids, deviceName and roomNo, with
 * logType typed as DmDeviceLogType.
 */
package com.mivilia.ihome.module.door;

import lombok.Data;

import java.io.Serializable;

@Data
public class DmDeviceLogParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String ownerSid;
	private String deviceSid;
	private String deviceName;
	private String roomNo;
	private DmDeviceLogType logType;
}
