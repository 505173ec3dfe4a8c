/*
 * Serializable description of one registration field: title, type, defaultValue, minValue and
 * maxValue, all kept as strings whatever the type.
 */
package com.mivilia.ihome.module.activity;

import lombok.Data;

import java.io.Serializable;

@Data
public class ActivityRegisterItemTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String type;
	private String defaultValue;
	private String minValue;
	private String maxValue;
}
