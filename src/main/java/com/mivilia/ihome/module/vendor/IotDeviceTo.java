/*
 * Wraps a nested FbDevice with int favorite and push; FbDevice holds a long deviceUid, name, snid
 * and IEEE strings, and an int onoff.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotDeviceTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private FbDevice fbDevice;
	private int favorite;
	private int push;

	@Data
	public static class FbDevice implements Serializable {

		private static final long serialVersionUID = 1L;

		private long deviceUid;
		private String name;
		private String snid;
		private String IEEE;
		private int onoff;
	}
}
