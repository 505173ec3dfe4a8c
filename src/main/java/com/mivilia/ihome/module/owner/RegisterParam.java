/*
 * Holds account, pwd, veriCode, mobileNo, no, nickname and apartmentSid strings, an int type, and
 * a nested PlaceTo; the equals and hashCode from @Data include the PlaceTo.
 */
package com.mivilia.ihome.module.owner;

import com.mivilia.ihome.module.apartment.PlaceTo;
import lombok.Data;

import java.io.Serializable;

@Data
public class RegisterParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;
	private String pwd;
	private String veriCode;
	private String mobileNo;
	private String no;
	private String nickname;
	private String apartmentSid;
	private int type;
	private PlaceTo placeTo;
}
