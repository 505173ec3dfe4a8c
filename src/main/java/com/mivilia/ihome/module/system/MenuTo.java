/*
 * Holds sid, parentSid, name, icon and url strings; SystemConfigTo keeps these in three menu
 * lists.
 */
package com.mivilia.ihome.module.system;

import lombok.Data;

import java.io.Serializable;

@Data
public class MenuTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String parentSid;
	private String name;
	private String icon;
	private String url;
}
