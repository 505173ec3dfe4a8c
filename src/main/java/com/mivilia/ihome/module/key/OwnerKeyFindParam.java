/*
 * Serializable query holding only an apartmentSid and an ownerSid, with Lombok accessors.
 */
package com.mivilia.ihome.module.key;

import lombok.Data;

import java.io.Serializable;

@Data
public class OwnerKeyFindParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String ownerSid;
}
