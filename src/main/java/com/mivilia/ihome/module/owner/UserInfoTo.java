/*
 * Holds the user's string fields, a boolean validPwd that is false unless set, and a List of
 * OwnerHouseTo; verificationTag is a string here but an int inside each OwnerHouseTo.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class UserInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String phone;
	private String no;
	private String familyName;
	private String image;
	private String apartmentSid;
	private String dmPwd;
	private String verificationTag;
	private boolean validPwd;
	private List<OwnerHouseTo> houseList;
}
