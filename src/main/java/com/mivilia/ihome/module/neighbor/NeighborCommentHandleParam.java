/*
 * Serializable request naming a userSid, postSid and commentSid, with accessors generated by
 * Lombok @Data.
 */
package com.mivilia.ihome.module.neighbor;

import lombok.Data;

import java.io.Serializable;

@Data
public class NeighborCommentHandleParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String postSid;
	private String commentSid;
}
