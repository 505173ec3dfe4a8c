/*
 * Serializable request with owner and service sids, returnDesc and returnImages strings, and an
 * int isNewOrder.
 */
package com.mivilia.ihome.module.home;

import lombok.Data;

import java.io.Serializable;

@Data
public class ServiceReturnParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ownerSid;
	private String serviceSid;
	private String returnDesc;
	private String returnImages;
	private int isNewOrder;
}
