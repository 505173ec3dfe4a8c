/*
 * Serializable type with no fields; Lombok @Data adds only equals, hashCode and toString.
 */
package com.mivilia.ihome.module.common;

import lombok.Data;

import java.io.Serializable;

@Data
public class DeviceTo implements Serializable {
	private static final long serialVersionUID = 1L;
}
