/*
 * Holds orderSid, userSid and couponSid strings; couponSid stays null unless a caller sets it.
 */
package com.mivilia.ihome.module.property;

import lombok.Data;

import java.io.Serializable;

@Data
public class PropertyServiceOrderPaymentParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderSid;
	private String userSid;
	private String couponSid;
}
