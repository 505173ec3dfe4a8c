/*
 * Holds name, icon, image and guide strings, each null until set.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotDeviceTypeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String icon;
	private String image;
	private String guide;
}
