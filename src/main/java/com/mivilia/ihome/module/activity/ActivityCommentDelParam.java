/*
 * Serializable request carrying a userSid and a commentSid, with accessors generated by Lombok
 * @Data.
 */
package com.mivilia.ihome.module.activity;

import lombok.Data;

import java.io.Serializable;

@Data
public class ActivityCommentDelParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userSid;
	private String commentSid;
}
