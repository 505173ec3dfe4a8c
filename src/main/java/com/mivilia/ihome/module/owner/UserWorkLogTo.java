/*
 * Holds the creator as a UserBasicTo, a createdOn date, a logText string, and a string-to-string
 * sourceMap.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

@Data
public class UserWorkLogTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserBasicTo createdby;
	private Date createdOn;
	private String logText;
	private Map<String, String> sourceMap;
}
