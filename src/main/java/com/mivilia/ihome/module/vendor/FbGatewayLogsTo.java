/*
 * Holds a bindId and a pushstring with a java.util.Date createdOn; FbGatewayLogsWrapperTo lists
 * these.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class FbGatewayLogsTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bindId;
	private String pushstring;
	private Date createdOn;
}
