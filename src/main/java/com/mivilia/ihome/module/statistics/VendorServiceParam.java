/*
 * Holds apartmentSid, userSid, serviceUrl and deviceType, all strings that stay null until set.
 */
package com.mivilia.ihome.module.statistics;

import lombok.Data;

import java.io.Serializable;

@Data
public class VendorServiceParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	private String serviceUrl;
	private String deviceType;
}
