/*
 * Holds ownerSid and apartmentSid with a long deviceUid and int favorite and push, all 0 unless
 * set.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotDeviceParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerSid;
	private String apartmentSid;
	private long deviceUid;
	private int favorite;
	private int push;
}
