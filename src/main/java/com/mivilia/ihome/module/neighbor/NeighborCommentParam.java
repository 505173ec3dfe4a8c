/*
 * Serializable comment request of postSid, commentOwnerSid, atOwnerSid and commentContent strings,
 * with accessors via Lombok.
 */
package com.mivilia.ihome.module.neighbor;

import lombok.Data;

import java.io.Serializable;

@Data
public class NeighborCommentParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postSid;
	private String commentOwnerSid;
	private String atOwnerSid;
	private String commentContent;
}
