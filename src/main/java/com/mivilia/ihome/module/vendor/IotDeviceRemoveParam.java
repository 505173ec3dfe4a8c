/*
 * Holds ownerSid, gatewaySn, a long deviceUid and an IEEE string; Lombok names that accessor
 * getIEEE.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotDeviceRemoveParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerSid;
	private String gatewaySn;
	private long deviceUid;
	private String IEEE;
}
