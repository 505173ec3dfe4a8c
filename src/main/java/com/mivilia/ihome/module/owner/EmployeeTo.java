/*
 * Wraps a UserBasicTo with an int goodCount and a boolean good, which default to 0 and false.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class EmployeeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserBasicTo employee;
	private int goodCount;
	private boolean good;
}
