/*
 * Holds stewardSid, ownerSid, apartmentSid and a comment, all strings that are null until set.
 */
package com.mivilia.ihome.module.room;

import lombok.Data;

import java.io.Serializable;

@Data
public class StewardGoodParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stewardSid;
	private String ownerSid;
	private String apartmentSid;
	private String comment;
}
