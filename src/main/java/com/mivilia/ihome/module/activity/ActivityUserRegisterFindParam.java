/*
 * Serializable query of a userSid, apartmentSid and int index, with accessors generated by Lombok
 * @Data.
 */
package com.mivilia.ihome.module.activity;

import lombok.Data;

import java.io.Serializable;

@Data
public class ActivityUserRegisterFindParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userSid;
	private String apartmentSid;
	private int index;
}
