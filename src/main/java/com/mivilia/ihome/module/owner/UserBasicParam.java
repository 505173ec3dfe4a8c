/*
 * Holds a sid, a name and a roomNo, all strings settable through @Data.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserBasicParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;
	private String roomNo;
}
