/*
 * Holds sid, name, job, icon, phone and complexName strings plus a List of tags; several other
 * classes nest it as a member.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class UserBasicTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;
	private String job;
	private String icon;
	private String phone;
	private String complexName;
	private List<String> tags;
}
