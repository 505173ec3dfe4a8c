/*
 * Holds name, role, phone, image and declaration strings with an int goodTotal and a boolean good,
 * the same pair EmployeeTo has.
 */
package com.mivilia.ihome.module.room;

import lombok.Data;

import java.io.Serializable;

@Data
public class StewardInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stewardName;
	private String roleName;
	private String phone;
	private String ownerImage;
	private String declaration;
	private int goodTotal;
	private boolean good;
}
