/*
 * Serializable listing query of apartment and owner sids, an int pageIndex and a filter string.
 */
package com.mivilia.ihome.module.house;

import lombok.Data;

import java.io.Serializable;

@Data
public class HouseListParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String ownerSid;
	private int pageIndex;
	private String filter;
}
