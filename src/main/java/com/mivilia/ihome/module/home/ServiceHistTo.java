/*
 * Serializable history entry with a string histNewType and an int histType, creating and assigned
 * users as UserBasicTo, a java.sql.Timestamp creation time, extendData and reply text and images.
 */
package com.mivilia.ihome.module.home;

import com.mivilia.ihome.module.owner.UserBasicTo;
import lombok.Data;

import java.io.Serializable;
import java.sql.Timestamp;

@Data
public class ServiceHistTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String histNewType;
	private int histType;
	private UserBasicTo createUser;
	private UserBasicTo assignUser;
	private Timestamp createdOn;
	private String extendData;
	private String replyDesc;
	private String replyImages;
}
