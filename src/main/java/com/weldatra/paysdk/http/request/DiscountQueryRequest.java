package com.weldatra.paysdk.http.request;

/**
 * 折扣到达后再次查询可用代金券金额，与 VoucherListRequest 是同一请求（121 / 128）
 */
public class DiscountQueryRequest extends VoucherListRequest {
}
