/*
 * Serializable category made of a name and an int isSelect. Lombok generates its accessors.
 */
package com.mivilia.common.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class LostPropertyCategoryTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int isSelect;
}
