/*
 * Holds a message's sid, source tag and source sid, sendOrdersId, topic, content and image
 * strings, a java.util.Date msgTime, and an int status that defaults to 0.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class UserMessageTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgSid;
	private String msgSourceTag;
	private String msgSourceSid;
	private String sendOrdersId;
	private String msgTopic;
	private String msgContent;
	private String image;
	private Date msgTime;
	private int status;
}
