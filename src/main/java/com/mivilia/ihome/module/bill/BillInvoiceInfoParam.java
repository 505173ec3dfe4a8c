/*
 * Serializable holder of one phone string, nested in PropertyBillPayParam.
 */
package com.mivilia.ihome.module.bill;

import lombok.Data;

import java.io.Serializable;

@Data
public class BillInvoiceInfoParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
}
