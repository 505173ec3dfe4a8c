/*
 * Serializable service request joining apartment and owner sids with images, sourceType,
 * description, category, typeSid and typeName, all strings.
 */
package com.mivilia.ihome.module.home;

import lombok.Data;

import java.io.Serializable;

@Data
public class ServiceRequestParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String ownerSid;
	private String serviceImages;
	private String sourceType;
	private String serviceDesc;
	private String serviceCategory;
	private String typeSid;
	private String typeName;
}
