/*
 * Serializable comment record with sid, content, score, images string, creation Date and the
 * commenting user as a nested UserBasicTo, accessors via Lombok @Data.
 */
package com.mivilia.ihome.module.activity;

import com.mivilia.ihome.module.owner.UserBasicTo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class ActivityCommentTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sid;
	private String content;
	private UserBasicTo commentUser;
	private Date createdOn;
	private int score;
	private String images;
}
