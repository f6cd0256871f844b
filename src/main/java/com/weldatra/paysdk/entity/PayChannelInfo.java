/*
 * Two read-only flags, zfbEnabled and wxEnabled, each telling whether that payment channel is
 * available.
 */
package com.weldatra.paysdk.entity;

/**
 * 可用的支付渠道
 */
public class PayChannelInfo {
    private boolean zfbEnabled;
    private boolean wxEnabled;

    public boolean isZfbEnabled() { return zfbEnabled; }
    public boolean isWxEnabled() { return wxEnabled; }
}
