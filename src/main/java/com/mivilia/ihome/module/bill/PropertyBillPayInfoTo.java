/*
 * Holds the data for paying one property bill: the bill, its room and apartment, the payment
 * partners and QR data, and the fields filled in once an Alipay payment completes. Lombok
 * generates the accessors, equals, hashCode and toString from all of these fields.
 */
package com.mivilia.ihome.module.bill;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class PropertyBillPayInfoTo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String paySid;//账单ID
    private String name;//账单名称
    private String money;//应付金额
    private String roomNo;//房屋编号
    private String apartmentName;//小区名称
    private String deviceSid;//合作方设备ID
    private PayPartnerTo to;//支付宝授权id和卖家id
    private String qrData;//二维码数据
    private List<PayPartnerTo> payPartners;//业主的合作者
    private String buyerEmail;//买家支付宝账号(支付宝支付后)
    private String tradeNo;//交易号(支付宝支付后)
    private Date gmtPayment;//交易付款时间(支付宝支付后)
    private String payStatus;//支付状态(支付宝支付后)
}
