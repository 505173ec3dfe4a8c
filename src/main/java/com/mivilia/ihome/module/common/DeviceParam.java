/*
 * Serializable request pairing apartment and owner sids with deviceToken, deviceType,
 * appIdentifier, a float appVersion and deviceLat and deviceLng doubles.
 */
package com.mivilia.ihome.module.common;

import lombok.Data;

import java.io.Serializable;

@Data
public class DeviceParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String ownerSid;
	private String deviceToken;
	private String deviceType;
	private float appVersion;
	private String appIdentifier;
	private double deviceLat;
	private double deviceLng;
}
