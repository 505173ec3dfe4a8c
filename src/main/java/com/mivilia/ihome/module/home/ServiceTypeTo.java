/*
 * Recursive service type node: name, description and categorySid, with a childList of nested
 * ServiceTypeTo entries to any depth.
 */
package com.mivilia.ihome.module.home;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ServiceTypeTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeName;
	private String typeDescription;
	private String categorySid;
	private List<ServiceTypeTo> childList;
}
