/*
 * Holds the creator as a nested UserBasicTo, a content string and a java.util.Date createdOn.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class EmployeeCommentTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserBasicTo createdby;
	private String content;
	private Date createdOn;
}
