/*
 * Serializable request of ownerSid, apartmentSid and a requestKey string, with accessors via
 * Lombok.
 */
package com.mivilia.ihome.module.key;

import lombok.Data;

import java.io.Serializable;

@Data
public class OwnerKeyRequestParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ownerSid;
	private String apartmentSid;
	private String requestKey;
}
