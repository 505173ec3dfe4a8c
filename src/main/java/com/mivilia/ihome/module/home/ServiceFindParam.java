/*
 * Serializable service query of apartmentSid, category and usid strings plus three int indices:
 * pageIndex, daoJiaIndex and temparyIndex.
 */
package com.mivilia.ihome.module.home;

import lombok.Data;

import java.io.Serializable;

@Data
public class ServiceFindParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentSid;
	private String category;
	private int pageIndex;
	private String usid;
	private int daoJiaIndex;
	private int temparyIndex;
}
