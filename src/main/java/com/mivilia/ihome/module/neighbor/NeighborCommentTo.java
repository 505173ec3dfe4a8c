/*
 * Serializable comment record with post and comment sids, commentOwner and atOwner as UserBasicTo,
 * and content. The time is held twice, as a Date and as the commentTimeStr string.
 */
package com.mivilia.ihome.module.neighbor;

import com.mivilia.ihome.module.owner.UserBasicTo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class NeighborCommentTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postSid;
	private String commentSid;
	private UserBasicTo commentOwner;
	private UserBasicTo atOwner;
	private String commentContent;
	private Date commentTime;
	private String commentTimeStr;
}
