/*
 * Serializable place with uid, name and address strings and a nested LocationTo holding its
 * coordinates.
 */
package com.mivilia.ihome.module.apartment;

import lombok.Data;

import java.io.Serializable;

@Data
public class PlaceTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String address;
	private LocationTo location;
}
