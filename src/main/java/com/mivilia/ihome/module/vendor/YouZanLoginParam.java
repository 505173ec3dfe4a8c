/*
 * Carries only a userSid string.
 */
package com.mivilia.ihome.module.vendor;

import lombok.Data;

import java.io.Serializable;

@Data
public class YouZanLoginParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSid;
}
