/*
 * Serializable log entry of content text and a creation Date, grouped in DmDeviceLogWrapperTo.
 */
package com.mivilia.ihome.module.door;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class DmDeviceLogTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private Date createdOn;
}
