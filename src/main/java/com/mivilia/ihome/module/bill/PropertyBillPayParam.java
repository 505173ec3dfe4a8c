/*
 * Serializable payment request naming user, apartment and bill sids, with a nested
 * BillInvoiceInfoParam carrying a phone.
 */
package com.mivilia.ihome.module.bill;

import lombok.Data;

import java.io.Serializable;

@Data
public class PropertyBillPayParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userSid;
	private String apartmentSid;
	private String billSid;
	private BillInvoiceInfoParam invoiceInfoParam;
}
