/*
 * Holds ownerSid, apartmentSid and roomTag, all strings that are null until set.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserVerificationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerSid;
	private String apartmentSid;
	private String roomTag;
}
