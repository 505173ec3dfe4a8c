/*
 * Serializable request holding a customName, an int type and a phone string.
 */
package com.mivilia.ihome.module.common;

import lombok.Data;

import java.io.Serializable;

@Data
public class VerCodeParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customName;
	private int type;
	private String phone;
}
