/*
 * Part of the server stand-in (see StubServer): the channel server's outside pay channels and its
 * service page. Alipay orders answer an Alipay order string made from the posted order; WeChat
 * orders are kept in memory with their pay page on pay.example and a paid-status query, and stay
 * unpaid unless a test's own call to payOrder pays them; the QR image of an order is a PNG drawn
 * with zxing; about_us_h5 answers the service QQ number.
 */
package com.dralelin.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class WebPayStub {

    /** One WeChat order. */
    static class WxOrder {
        String userId;
        String goodsName;
        double price;
        boolean paid;
    }

    static final Map<String, WxOrder> WX_ORDERS = new ConcurrentHashMap<String, WxOrder>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);
    /** 客服QQ；为空时 about_us_h5 答复失败 */
    public static String serviceQq = "800012345";

    /** A test's own call: the user paid this WeChat order. */
    public static boolean payOrder(String orderId) {
        WxOrder order = WX_ORDERS.get(orderId);
        if (order != null) {
            order.paid = true;
        }
        return order != null;
    }

    static void register() {
        System.setProperty("java.awt.headless", "true");
        StubServer.route("/sdk.php/Spend/alipay_order", r -> {
            String error = check(r);
            if (error != null) {
                return fail(error);
            }
            JSONObject biz = new JSONObject().put("out_trade_no", "ZF" + System.currentTimeMillis() + NEXT.getAndIncrement())
                    .put("total_amount", String.format("%.2f", Double.parseDouble(r.param("price"))))
                    .put("subject", r.param("goods_name")).put("body", r.param("goods_desc"));
            String orderInfo = "app_id=2026000000000001&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8);
            return new JSONObject().put("status", 1).put("orderInfo", orderInfo).toString();
        });
        StubServer.route("/sdk.php/Spend/wx_order", r -> {
            String error = check(r);
            if (error != null) {
                return fail(error);
            }
            WxOrder order = new WxOrder();
            order.userId = ChannelStub.byToken(r.param("token")).userId;
            order.goodsName = r.param("goods_name");
            order.price = Double.parseDouble(r.param("price"));
            String id = "WX" + System.currentTimeMillis() + NEXT.getAndIncrement();
            WX_ORDERS.put(id, order);
            return new JSONObject().put("status", 1).put("order_id", id).put("pay_url", payPage(id)).toString();
        });
        StubServer.route("/sdk.php/Spend/wx_page/", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            WxOrder order = WX_ORDERS.get(id);
            return order == null ? null : "<html><body><p>" + order.goodsName + " ￥" + String.format("%.2f", order.price)
                    + "</p><a href=\"weixin://wap/pay?order=" + id + "\">打开微信支付</a></body></html>";
        });
        StubServer.route("/sdk.php/Spend/wx_status", r -> {
            WxOrder order = WX_ORDERS.get(r.param("order_id"));
            ChannelStub.User user = ChannelStub.byToken(r.param("token"));
            if (order == null || user == null || !order.userId.equals(user.userId)) {
                return fail("订单不存在");
            }
            return new JSONObject().put("status", 1).put("pay_status", order.paid ? 1 : 0).toString();
        });
        StubServer.route("/sdk.php/TestApi/pay_qr/type/spend/url/", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            return WX_ORDERS.containsKey(id) ? qrPng(payPage(id)) : null;
        });
        StubServer.route("/app.php/Base/about_us_h5", r -> serviceQq == null || serviceQq.isEmpty() ? fail("未设置客服QQ")
                : new JSONObject().put("status", 1).put("data", new JSONObject().put("qq", serviceQq)).toString());
    }

    /** 下单检查：登录用户和金额 */
    private static String check(StubServer.Request r) {
        if (ChannelStub.byToken(r.param("token")) == null) {
            return "登录已失效";
        }
        try {
            return Double.parseDouble(r.param("price")) > 0 ? null : "金额有误";
        } catch (NumberFormatException e) {
            return "金额有误";
        }
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("return_msg", msg).toString();
    }

    private static String payPage(String id) {
        return "https://pay.example/sdk.php/Spend/wx_page/" + id;
    }

    private static byte[] qrPng(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
