/*
 * Holds account, pwd, veriCode, apartmentSid, phoneNo and uid, all strings; it shares phoneNo and
 * uid with LoginParam.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class ResetPwdParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;
	private String pwd;
	private String veriCode;
	private String apartmentSid;
	private String phoneNo;
	private String uid;
}
