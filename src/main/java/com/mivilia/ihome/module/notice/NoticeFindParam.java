/*
 * Holds apartmentSid and userSid strings with int index and type, both 0 until set.
 */
package com.mivilia.ihome.module.notice;

import lombok.Data;

import java.io.Serializable;

@Data
public class NoticeFindParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	private int index;
	private int type;
}
