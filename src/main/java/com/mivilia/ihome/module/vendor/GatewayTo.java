/*
 * Holds a gateway's sn, name, ownerSid and ownerPhone strings with devs, a List of IotDeviceTo.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class GatewayTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gatewaySn;
	private String gatewayName;
	private String ownerSid;
	private String ownerPhone;
	private List<IotDeviceTo> devs;
}
