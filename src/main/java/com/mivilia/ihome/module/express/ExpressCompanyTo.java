/*
 * Serializable pair of companyName and companyIcon strings, with accessors generated by Lombok.
 */
package com.mivilia.ihome.module.express;

import lombok.Data;

import java.io.Serializable;

@Data
public class ExpressCompanyTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String companyName;
	private String companyIcon;
}
