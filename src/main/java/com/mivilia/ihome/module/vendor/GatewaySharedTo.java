/*
 * Holds sid, gatewaySn, ownerSid and sharePhone strings with a java.util.Date shareTime.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class GatewaySharedTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String gatewaySn;
	private String ownerSid;
	private String sharePhone;
	private Date shareTime;
}
