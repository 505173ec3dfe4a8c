/*
 * Holds an ownerSid, a long deviceUid and a name string.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotDeviceRenameParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerSid;
	private long deviceUid;
	private String name;
}
