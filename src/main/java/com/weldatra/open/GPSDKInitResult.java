package com.weldatra.open;

/** 初始化结果：1 成功，-1 校验失败，-3 网络异常 */
public class GPSDKInitResult {
    public int mInitErrCode;
}
