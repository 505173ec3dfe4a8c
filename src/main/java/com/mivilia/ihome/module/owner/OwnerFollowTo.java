/*
 * Holds ownerSid, nickname, avatar and apartmentName strings with an int follow that is 0 unless
 * set.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class OwnerFollowTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerSid;
	private String nickname;
	private String avatar;
	private String apartmentName;
	private int follow;
}
