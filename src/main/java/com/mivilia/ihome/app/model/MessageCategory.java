/*
 * A serializable Lombok data holder with a name, a value and an int isSelect.
 */
package com.mivilia.ihome.app.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class MessageCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private int isSelect;
}
