/*
 * Holds a name, a money amount kept as a string, and a List of PayPartnerTo entries.
 */
package com.mivilia.ihome.module.shop;

import com.mivilia.ihome.module.bill.PayPartnerTo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ShopPayInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String money;
	private List<PayPartnerTo> payPartners;
}
