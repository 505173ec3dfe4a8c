/*
 * Holds userSid, password, phoneNo and veriCode strings, each null unless set.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserChangePhoneParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
	private String password;
	private String phoneNo;
	private String veriCode;
}
