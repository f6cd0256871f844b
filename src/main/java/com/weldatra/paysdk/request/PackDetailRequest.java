/*
 * Fetches the details of one gift pack by POST through xUtils HttpUtils and delivers them to a
 * Handler as a Message. Success sends what 129 with a GiftPackInfo filled from the response's list
 * object. A missing url or params sends what 64, while transport errors, non-success statuses and
 * parse errors all send what 130 with a message object. post returns at once, and the outcome
 * arrives later from the HTTP callback.
 */
package com.weldatra.paysdk.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.GiftPackInfo;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PackDetailRequest {
	/**
	 * Left null when null is passed, which makes sendResult discard every result.
	 */
	Handler handler;
	HttpUtils http = new HttpUtils();

	public PackDetailRequest(Handler handler) {
		if (handler != null) {
			this.handler = handler;
		}
	}

	// 发送返回数据
	private void sendResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null)
			handler.sendMessage(msg);
	}

	public void post(String url, RequestParams params, String tag) {

		// Argument errors use what 64, unlike the 130 used for every later failure, and they are
		// sent before post returns.
		if (TextUtils.isEmpty(url) || params == null) {
			LogUtil.debug("PackDetailRequest",
					"fun#post url is null add params is null");
			sendResult(64, "参数异常");
			return;
		} else {
			LogUtil.debug("PackDetailRequest", "fun#post url " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String result = ResponseParser.parse(responseInfo);
							GiftPackInfo packInfo = new GiftPackInfo();

							try {

								JSONObject jsonObject = new JSONObject(result);
								// A missing or non-numeric status reads as 0 and lands in the
								// final else branch.
								int code = jsonObject.optInt("status");

								if (code == -1) {
									// The raw return_msg value is passed on as obj, so it may not
									// be a String. Other failure statuses pass it on the same way.
									sendResult(130, jsonObject.opt("return_msg"));
									return;
								} else if (code == 200 || code == 1) {
									// getJSONObject, unlike the opt calls, throws JSONException
									// when list is absent or not an object, which ends in the what
									// 130 parse-error report.
									JSONObject subGift = jsonObject.getJSONObject("list");

									packInfo.setId(subGift.optString("id"));
									packInfo.setGiftbagName(subGift.optString("giftbag_name"));
									packInfo.setGameName(subGift.optString("game_name"));
									packInfo.setCurrencyNovice(subGift.optString("currency_novice"));
									packInfo.setDescribe(subGift.optString("desribe"));
									packInfo.setIcon(subGift.optString("icon"));
									packInfo.setReceived(subGift.optString("received"));
									packInfo.setNoviceNum(subGift.optString("novice_num"));
									packInfo.setGameSuffix(subGift.optString("game_suffix"));
									packInfo.setDigest(subGift.optString("digest"));

									LogUtil.debug("PackDetailRequest",
											"packInfo:" + packInfo.toString());

									String eTime = subGift.optString("end_time");
									// optString returns an empty string for a missing end_time,
									// and that is not "0", so such a pack takes the timed branch
									// and both times are formatted.
									if (!eTime.equals("0")) {
										/**
										 * 如果有限时设置;则正常处理时间;
										 */
										String sTime = subGift
												.optString("start_time");
										// Both times pass through TimeUtil.formatTime before they
										// are stored, so GiftPackInfo holds the formatted strings,
										// not the raw response values.
										sTime = TimeUtil.formatTime(sTime);
										packInfo.setStartTime(sTime);
										eTime = TimeUtil.formatTime(eTime);
										packInfo.setEndTime(eTime);

									} else {
										// 否则设置为0
										packInfo.setEndTime("0");
									}

									LogUtil.info("PackDetailRequest",
											"fun#getGamePackList  packInfo = "
													+ packInfo.toString());

									sendResult(
											129,
											packInfo);
								} else {
									sendResult(130, jsonObject.opt("return_msg"));
								}
							} catch (JSONException e) {
								// Malformed JSON or a missing list object arrives here; any other
								// exception falls to the next clause, which sends a network-error
								// text, still as what 130.
								sendResult(130, "解析参数异常");
								LogUtil.debug("PackDetailRequest",
										"fun#post JSONException:" + e);
							} catch (Exception e) {
								sendResult(130, "网络异常");
								LogUtil.debug("PackDetailRequest",
										"fun#post JSONException:" + e);
							}

						}

						@Override
						public void onFailure(HttpException error, String errorMsg) {
							LogUtil.debug("PackDetailRequest",
									"fun#onFailure error = "
											+ error.getExceptionCode());
							LogUtil.debug("PackDetailRequest", "onFailure"
									+ errorMsg);
							// Transport failures send the same what 130 as server-side failures,
							// so a receiver can tell them apart only by the message object.
							sendResult(130, "网络异常");
						}
					});
		}
	}
}
