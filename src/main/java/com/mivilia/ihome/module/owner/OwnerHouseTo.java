/*
 * Holds house, owner and apartment sids, apartmentName and roomNo strings, and an int
 * verificationTag; UserInfoTo keeps a list of these.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class OwnerHouseTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String houseSid;
	private String ownerSid;
	private String apartmentSid;
	private String apartmentName;
	private String roomNo;
	private int verificationTag;
}
