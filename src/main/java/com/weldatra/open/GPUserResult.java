/*
 * Immutable login outcome handed to IGPUserObsv.onFinish; the code, account number and token are
 * fixed by the constructor and read only through getters.
 */
package com.weldatra.open;

/** 登录结果：1 成功（账号ID、token），-1 失败 */
public class GPUserResult {
    private final int mErrCode;
    private final String accountNo;
    private final String token;

    public GPUserResult(int mErrCode, String accountNo, String token) {
        this.mErrCode = mErrCode;
        this.accountNo = accountNo;
        this.token = token;
    }

    public int getmErrCode() { return mErrCode; }
    public String getAccountNo() { return accountNo; }
    public String getToken() { return token; }
}
