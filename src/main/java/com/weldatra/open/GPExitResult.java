package com.weldatra.open;

/** 退出结果：-1 弹框失败，-2 确认退出，-3 取消，-4 个人中心退出登录 */
public class GPExitResult {
    public int mResultCode;

    public GPExitResult(int mResultCode) {
        this.mResultCode = mResultCode;
    }
}
