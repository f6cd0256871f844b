/*
 * Posts SDK validation parameters and reports the outcome to an IGPSDKInitObsv by setting
 * mInitErrCode on a GPSDKInitResult and calling onInitFinish. The code is 1 when the reply's
 * status is 1. It is -1 on bad input, any other status or an unreadable reply, and -3 on a network
 * failure.
 */
package com.weldatra.paysdk.request;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.StringUtils;

import org.json.JSONObject;

public class ValidationRequest {
    HttpUtils httpUtils;
    IGPSDKInitObsv observer;
    /**
     * One result object is created per request instance and reused, so each post overwrites the
     * code left by the previous one.
     */
    GPSDKInitResult initResult = new GPSDKInitResult();

    public ValidationRequest(IGPSDKInitObsv observer) {
        if(observer != null){
            this.observer = observer;
        }
        httpUtils= new HttpUtils();
    }

    public void post(String url, RequestParams params){
        if(StringUtils.isEmpty(url) || params == null){
            LogUtil.e("ValidationRequest","fun#post url is null add params is null");
            // Missing url or params finishes immediately with -1, without any network call.
            initResult.mInitErrCode = -1;
            observer.onInitFinish(initResult);
            return;
        }
        LogUtil.i("ValidationRequest","fun#post url = " + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtil.e("ValidationRequest", "HttpException" + exception.getMessage() + "---" + msg + "---" + exception.getExceptionCode());
                initResult.mInitErrCode = -3;
                observer.onInitFinish(initResult);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strResult = ResponseParser.parse(responseInfo);

                try{
                    JSONObject obj = new JSONObject(strResult);
                    // getInt throws when status is missing or not numeric, and the catch below
                    // then reports -1.
                    if(obj.getInt("status") == 1){
                        initResult.mInitErrCode = 1;
                    }else{
                        initResult.mInitErrCode = -1;
                    }
                    // The observer is called once per reply, whichever status branch was taken.
                    observer.onInitFinish(initResult);
                }catch (Exception e){
                    e.printStackTrace();
                    initResult.mInitErrCode = -1;
                    observer.onInitFinish(initResult);
                }

            }
        });
    }
}
