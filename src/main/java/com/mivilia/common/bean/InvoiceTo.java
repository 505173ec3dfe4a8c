/*
 * Serializable holder of five strings, orderNum and four others. Lombok generates its accessors,
 * equals, hashCode and toString.
 */
package com.mivilia.common.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class InvoiceTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderNum;
	private String gmfMc;
	private String xsfMc;
	private String kprq;
	private String jshj;
}
