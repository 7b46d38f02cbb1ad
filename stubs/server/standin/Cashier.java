/*
 * Stand-in for the payment cashier that com.lannetia.xyypaysdk calls (POST {base}/api/cashier/...): order detail,
 * create (the pay payload or QR content), pay result and the QR order detail. Billing: an order is unpaid until a
 * test's own call marks it paid (POST /test/cashier/paid {"payNo"}); nothing else pays. The backend opens an order
 * with open(...) and hears of payments through onPaid(...).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Cashier implements StandInServer.Module {
    /** Seconds an order stays payable. */
    public static final long EXPIRE_SECONDS = 900;
    static final String WECHAT = "aggregate_wx";
    static final String ALIPAY = "aggregate_alipay";

    /** One order at the cashier. */
    public static class Order {
        public final String payNo;
        public final String subject;
        /** In cents. */
        public final long amount;
        final long createdAt = System.currentTimeMillis();
        public volatile String channel;
        public volatile boolean paid;

        Order(String payNo, String subject, long amount) {
            this.payNo = payNo;
            this.subject = subject;
            this.amount = amount;
        }

        long expireTime() {
            return Math.max(0, EXPIRE_SECONDS - (System.currentTimeMillis() - createdAt) / 1000);
        }

        String qrCode() {
            return "standin://cashier/qr/" + payNo + "/" + (channel == null ? WECHAT : channel);
        }
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final List<Consumer<Order>> paidListeners = new CopyOnWriteArrayList<>();

    /** Opens an unpaid order (the backend does this when the store asks to buy a package). */
    public Order open(String payNo, String subject, long amountCents) {
        Order order = new Order(payNo, subject, amountCents);
        orders.put(payNo, order);
        return order;
    }

    public Order order(String payNo) {
        return payNo == null ? null : orders.get(payNo);
    }

    /** Called with each order a test marks paid. */
    public void onPaid(Consumer<Order> listener) {
        paidListeners.add(listener);
    }

    /** Marks an order paid; only the test hook calls this. */
    public boolean markPaid(String payNo) {
        Order order = order(payNo);
        if (order == null || order.paid) return false;
        order.paid = true;
        for (Consumer<Order> listener : paidListeners) listener.accept(order);
        return true;
    }

    @Override
    public void register(StandInServer server, JsonObject seed) {
        server.route("/api/cashier/payinfo", this::payInfo);
        server.route("/api/cashier/pay", this::pay);
        server.route("/api/cashier/payresult", this::payResult);
        server.route("/api/cashier/paydetail", this::payDetail);
        server.route("/test/cashier/paid", r -> markPaid(r.param("payNo")) ? ok(true) : fail("3001", "订单不存在或已支付"));
    }

    private Object payInfo(StandInServer.Request r) {
        Order order = order(r.param("payNo"));
        if (order == null) return fail("3001", "订单不存在");
        JsonObject result = detail(order);
        JsonArray channels = new JsonArray();
        channels.add(channel(WECHAT, "微信"));
        channels.add(channel(ALIPAY, "支付宝"));
        result.add("channels", channels);
        return ok(result);
    }

    private Object pay(StandInServer.Request r) {
        Order order = order(r.param("payNo"));
        if (order == null) return fail("3001", "订单不存在");
        if (order.paid) return fail("3002", "订单已支付");
        if (order.expireTime() == 0) return fail("3003", "订单已过期");
        String channel = r.param("channel");
        if (!WECHAT.equals(channel) && !ALIPAY.equals(channel)) return fail("3004", "不支持的支付方式");
        order.channel = channel;
        String payLoad;
        if ("qr".equals(r.param("payMode"))) {
            payLoad = order.qrCode();
        } else if (WECHAT.equals(channel)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appId", "standin-app");
            wx.addProperty("partnerId", "standin-partner");
            wx.addProperty("prepayId", "prepay-" + order.payNo);
            wx.addProperty("packageValue", "Sign=WXPay");
            wx.addProperty("nonceStr", Long.toHexString(order.createdAt));
            wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign field is a fixed placeholder here, whereas a real WeChat Pay app payment
            // payload carries a signature computed over its other fields.
            wx.addProperty("sign", "unsigned");
            payLoad = wx.toString();
        } else {
            // The Alipay payload is a bare unsigned query string whose values are not URL-encoded,
            // whereas a real Alipay app order string also carries fields such as app_id and a
            // signature.
            payLoad = "out_trade_no=" + order.payNo + "&total_amount=" + order.amount + "&subject=" + order.subject;
        }
        JsonObject result = new JsonObject();
        result.addProperty("payNo", order.payNo);
        result.addProperty("expireTime", order.expireTime());
        result.addProperty("payLoad", payLoad);
        return ok(result);
    }

    private Object payResult(StandInServer.Request r) {
        Order order = order(r.param("payNo"));
        if (order == null) return fail("3001", "订单不存在");
        return ok(order.paid);
    }

    private Object payDetail(StandInServer.Request r) {
        Order order = order(r.param("payNo"));
        if (order == null) return fail("3001", "订单不存在");
        JsonObject result = detail(order);
        result.addProperty("qrCode", order.qrCode());
        return ok(result);
    }

    private static JsonObject detail(Order order) {
        JsonObject result = new JsonObject();
        result.addProperty("payNo", order.payNo);
        result.addProperty("subject", order.subject);
        result.addProperty("amount", order.amount);
        result.addProperty("expireTime", order.expireTime());
        return result;
    }

    private static JsonObject channel(String code, String name) {
        JsonObject channel = new JsonObject();
        channel.addProperty("code", code);
        channel.addProperty("name", name);
        return channel;
    }

    /** The cashier's envelope: code "1000" is success. */
    static JsonObject ok(Object result) {
        JsonObject reply = envelope("1000", "");
        reply.add("result", StandInServer.GSON.toJsonTree(result));
        return reply;
    }

    static JsonObject fail(String code, String message) {
        return envelope(code, message);
    }

    private static JsonObject envelope(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", message);
        reply.addProperty("displayMsg", message);
        return reply;
    }
}
