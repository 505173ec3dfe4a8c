/*
 * Serializable bill query with an int pageIndex and an int history plus user and apartment sids,
 * with Lombok accessors.
 */
package com.mivilia.ihome.module.bill;

import lombok.Data;

import java.io.Serializable;

@Data
public class PropertyBillParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pageIndex;
	private int history;
	private String userSid;
	private String apartmentSid;
}
