/*
 * Holds the commenting user as a UserBasicTo, content and images strings, and a java.util.Date
 * createOn.
 */
package com.mivilia.ihome.module.shop;

import com.mivilia.ihome.module.owner.UserBasicTo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class StoreItemCommentTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserBasicTo user;
	private String content;
	private String images;
	private Date createOn;
}
