/*
 * Holds ownerSid, apartmentName, roomNo and apartmentSid strings with an int ownerCategory that is
 * 0 unless set.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class OwnerHouseParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerSid;
	private String apartmentName;
	private String roomNo;
	private int ownerCategory;
	private String apartmentSid;
}
