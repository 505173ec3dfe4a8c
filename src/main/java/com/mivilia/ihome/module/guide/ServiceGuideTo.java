/*
 * Serializable pair of guideTitle and guideAbstract strings, with Lombok-generated accessors.
 */
package com.mivilia.ihome.module.guide;

import lombok.Data;

import java.io.Serializable;

@Data
public class ServiceGuideTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String guideTitle;
	private String guideAbstract;
}
