/*
 * Recursive tree node: each apartmentTag carries a childList of further ApartmentTagTreeTo nodes,
 * nesting to any depth.
 */
package com.mivilia.ihome.module.apartment;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ApartmentTagTreeTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentTag;
	private List<ApartmentTagTreeTo> childList;
}
