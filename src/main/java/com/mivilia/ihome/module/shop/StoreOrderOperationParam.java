/*
 * Pairs an orderSid with a userSid, both strings.
 */
package com.mivilia.ihome.module.shop;

import lombok.Data;

import java.io.Serializable;

@Data
public class StoreOrderOperationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderSid;
	private String userSid;
}
