/*
 * Serializable set of adImage, adMedia, adContent and adUrl strings, plus splashDate kept as a
 * string rather than a Date.
 */
package com.mivilia.ihome.module.common;

import lombok.Data;

import java.io.Serializable;

@Data
public class AdInfoTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String adImage;
	private String adMedia;
	private String adContent;
	private String adUrl;
	private String splashDate;
}
