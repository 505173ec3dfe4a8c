/*
 * Serializable comment request: content, int score and images string plus activity, apartment and
 * user sids, with Lombok-generated accessors.
 */
package com.mivilia.ihome.module.activity;

import lombok.Data;

import java.io.Serializable;

@Data
public class ActivityCommentParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String activitySid;
	private String apartmentSid;
	private String userSid;
	private String content;
	private int score;
	private String images;
}
