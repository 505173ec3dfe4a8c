/*
 * Serializable query of user, apartment and post sids and an int index, with Lombok accessors.
 */
package com.mivilia.ihome.module.neighbor;

import lombok.Data;

import java.io.Serializable;

@Data
public class NeighborCommentFindParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String apartmentSid;
	private String postSid;
	private int index;
}
