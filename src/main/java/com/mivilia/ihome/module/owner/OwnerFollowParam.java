/*
 * Holds user, owner and apartment sids plus an int operation that defaults to 0 when unset.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class OwnerFollowParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String ownerSid;
	private String apartmentSid;
	private int operation;
}
