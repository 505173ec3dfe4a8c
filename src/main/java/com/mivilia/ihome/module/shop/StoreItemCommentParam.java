/*
 * Holds userSid, apartmentSid, itemSid and content strings that stay null until set.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;

@Data
public class StoreItemCommentParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String apartmentSid;
	private String itemSid;
	private String content;
}
