/*
 * Holds userSid, comment, images and orderSid strings with int score and anonymous, both 0 when
 * not set.
 */
package com.mivilia.ihome.module.property;

import lombok.Data;

import java.io.Serializable;

@Data
public class PropertyServiceOrderEvaluateParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String comment;
	private String images;
	private int score;
	private int anonymous;
	private String orderSid;
}
