/*
 * Holds account, pwd, verificationCode, phoneNo, apartmentSid and uid as strings; any left unset
 * stay null.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class LoginParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;
	private String pwd;
	private String verificationCode;
	private String phoneNo;
	private String apartmentSid;
	private String uid;
}
