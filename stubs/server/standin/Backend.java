/*
 * Stand-in for the app's REST backend (every endpoint of DrugStoreApi), which can't be had here. State lives in
 * memory, seeded from the "backend" part of stubs/server/seed.json: accounts with passwords and their drugstores,
 * employees, service packages, inquiries with chat history, ads and the app version. Replies use the envelope
 * {"code","msg","result"} with the success code of BaseResponseBean; a success's result is never null, a failure
 * carries none (the app never reads it, and no one value parses as every result type). Calls other than login,
 * verify codes, version, ads and file download need the token of a session (9009 without one, 10000 for an unknown
 * one). SMS codes are not sent anywhere: tests read them with smsCode. A package order stays unpaid until
 * markOrderPaid is called (by a test or by the cashier stand-in acting on a test's call).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Backend implements StandInServer.Module {
    /** The success code, shared with the app's BaseResponseBean. */
    public static final int SUCCESS = com.normeno.lib.data.protocol.BaseResponseBean.SUCCESS_CODE;
    public static final int NOT_LOGGED_IN = 9009;
    public static final int SESSION_INVALID = 10000;
    public static final int FAILED = 1001;

    /** A 1x1 PNG, served for seeded images (ads). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> stores = new LinkedHashMap<>();
    private final Map<String, JsonObject> employees = new LinkedHashMap<>();
    private final List<JsonObject> packages = new ArrayList<>();
    private final Map<String, JsonObject> inquiries = new LinkedHashMap<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private JsonObject version = new JsonObject();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private Cashier cashier;
    private ImRelay relay;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 100;

    @Override
    public void register(StandInServer server, JsonObject seed) {
        JsonObject data = seed.has("backend") ? seed.getAsJsonObject("backend").deepCopy() : new JsonObject();
        for (JsonObject a : objects(data, "accounts")) accounts.put(a.get("accountId").getAsString(), a);
        for (JsonObject s : objects(data, "stores")) stores.put(s.get("organSign").getAsString(), s);
        for (JsonObject e : objects(data, "employees")) employees.put(e.get("id").getAsString(), e);
        packages.addAll(objects(data, "packages"));
        for (JsonObject i : objects(data, "inquiries")) inquiries.put(i.get("inquiryId").getAsString(), i);
        cashier = server.module(Cashier.class);
        // the IM accounts the backend issues live in the relay, and so does the seeded chat of each inquiry
        relay = server.module(ImRelay.class);
        for (Map.Entry<String, String> a : imAccounts().entrySet()) relay.account(a.getKey(), a.getValue());
        for (JsonObject i : inquiries.values()) {
            for (JsonObject m : objects(i, "chat")) {
                JsonObject ext = new JsonObject();
                ext.add("inquiryId", i.get("inquiryId"));
                relay.postText(m.get("from").getAsString(), m.get("to").getAsString(), m.get("msg").getAsString(), ext.toString());
            }
        }
        // a payment the cashier takes (only a test marks one paid) pays the package order behind it
        if (cashier != null) cashier.onPaid(o -> markOrderPaid(o.payNo.substring("PAY".length())));
        ads.addAll(objects(data, "ads"));
        if (data.has("version")) version = data.getAsJsonObject("version");
        files.put("ad.png", PNG);
        files.put("app.apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));

        // open calls
        server.route("drugstore/loginV2", this::login);
        server.route("drugstore/getLoginLZVerifyCode", r -> sendCode(str(r, "mobile"), "login"));
        server.route("patient/drugstore/receiveUpdateVerifyCode", r -> sendCode(str(r, "mobile"), str(r, "type")));
        server.route("patient/drugstore/forgotPwd", r -> changePassword(r, "1"));
        server.route("appVersionManager/checkVersionForUpdate", this::version);
        server.route("advertisementConfig/queryAD", this::queryAds);
        server.routePrefix("files/", r -> file(r.path.substring("/files/".length())));
        // calls of a session
        server.route("patient/drugstore/logout", session(this::logout));
        server.route("patient/drugstore/updatePwd", session(r -> changePassword(r, "2")));
        server.route("patient/drugstore/setPhone", session(this::setPhone));
        server.route("patient/drugstore/updateAccountName", session(this::updateAccountName));
        server.route("patient/employees/viewAccount", session(this::viewAccount));
        server.route("drugstore/emid", session(r -> ok(storeBean(store(r)))));
        server.route("patient/drugstore/checkPatientPackage", session(r -> ok(packageState(store(r)))));
        server.route("patient/prescription/queryInquiryPrescriptionCount", session(r -> ok(store(r).get("prescriptionCount"))));
        server.route("patient/drugstore/getDrugstoreQrCode", session(this::qrCode));
        server.route("patient/drugstore/QrCodeSwitch", session(r -> ok(store(r).get("qrCodeSwitch").getAsBoolean())));
        server.route("patient/online/package", session(r -> ok(packages)));
        server.route("patient/drugstore/openServiceList", session(this::serviceHistory));
        server.route("patient/online/appPay", session(this::createOrder));
        server.route("patient/payment/gotopay", session(r -> order(r) == null ? fail("订单不存在") : ok(payBean(order(r)))));
        server.route("patient/payment/callbackdetail", session(this::payResult));
        server.route("file/upload", session(this::upload));
        server.route("patient/deployMedicinal/selectDeployMedicinal", session(this::selectEmployees));
        server.route("patient/deployMedicinal/insertDeployMedicinal", session(this::insertEmployee));
        server.route("patient/deployMedicinal/updateDeployMedicinal", session(this::updateEmployee));
        server.route("patient/deployMedicinal/deleteDeployMedicinal", session(this::deleteEmployee));
        server.route("patient/im/inquiry/list", session(this::inquiryList));
        server.route("patient/im/inquiry/getinquiryinfo", session(r -> inquiry(r, "inquiryId", this::inquiryInfo)));
        server.route("patient/im/inquiry/chat/history", session(r -> inquiry(r, "inquiryId", this::chatHistory)));
        server.route("patient/inquiryorder/getWaitingDetail", session(this::waitingDetail));
        server.route("patient/inquiryorder/cancelInquiry", session(r -> inquiry(r, "inquiryRecordGuid", this::cancel)));
        server.route("patient/inquiryorder/updateCancelInfoInquiry", session(r -> inquiry(r, "inquiryRecordGuid", this::cancelInfo)));
        server.route("patient/ratingstar/getRatingStar", session(r -> inquiry(r, "bizId", this::ratingStar)));
        server.route("patient/ratingstar/saveRatingStar", session(r -> inquiry(r, "bizId", this::saveRatingStar)));
        server.route("patient/rights/verify", session(this::verifyRights));
        server.route("patient/rights/bind", session(this::bindRights));
    }

    // ---- for tests and the other stand-in modules ----

    /** The last code "sent" to a mobile number (type: "login", or receiveUpdateVerifyCode's type 1/2/3). */
    public synchronized String smsCode(String mobile, String type) {
        return smsCodes.get(mobile + "/" + type);
    }

    /** Publishes a newer app version: the version check answers with it from then on. */
    public synchronized void publishVersion(int versionCode, String appVersion) {
        version.addProperty("versionCode", versionCode);
        version.addProperty("appVersion", appVersion);
    }

    /** Marks a package order paid: the store's package state and service history show it from then on. */
    public synchronized boolean markOrderPaid(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) return false;
        order.addProperty("status", 1);
        order.addProperty("payTime", now());
        return true;
    }

    /** Moves a paid order's last day to this many days from today (before today: the package has expired). */
    public synchronized boolean moveOrderEnd(String orderNo, int daysFromToday) {
        JsonObject order = orders.get(orderNo);
        if (order == null) return false;
        order.addProperty("serverEnd", day(daysFromToday));
        return true;
    }

    /** A package order as created by patient/online/appPay (orderNo, organSign, skuId, amount, status), or null. */
    public synchronized JsonObject order(String orderNo) {
        JsonObject order = orders.get(orderNo);
        return order == null ? null : order.deepCopy();
    }

    /** The order number of the last package order created, or null. */
    public synchronized String lastOrderNo() {
        String last = null;
        for (String orderNo : orders.keySet()) last = orderNo;
        return last;
    }

    /** The IM accounts the backend issued to drugstores: easeMoUserId to password. */
    public synchronized Map<String, String> imAccounts() {
        Map<String, String> result = new LinkedHashMap<>();
        for (JsonObject s : stores.values()) {
            result.put(s.get("easeMoUserId").getAsString(), s.get("easeMoUserPassword").getAsString());
        }
        return result;
    }

    /**
     * A doctor takes up a waiting inquiry: the waiting room then reports the physician connecting, and the doctor's
     * accept command (type "10") goes to the store over the IM relay. The inquiry stays open (inquiryStatus 0) for chat.
     */
    public synchronized void connectPhysician(String inquiryId, String physicianEasemobId, String physicianName) {
        JsonObject inquiry = inquiries.get(inquiryId);
        inquiry.addProperty("physicianEasemobId", physicianEasemobId);
        inquiry.addProperty("physicianName", physicianName);
        inquiry.addProperty("isPhysicianConnecting", 1);
        inquiry.addProperty("inquiryStatus", 0);
        inquiry.addProperty("status", "1");
        relay.postCmd(physicianEasemobId, storeImId(inquiry), "inquiryAccept", "{\"type\":\"10\",\"inquiryId\":\""
                + inquiryId + "\",\"physicianEasemobId\":\"" + physicianEasemobId + "\"}");
    }

    /**
     * The doctor ends a connected inquiry with a status command (type "1" cancelled prescribing, "2" prescribed,
     * "3" approved, "4" rejected): stored as the status the chat shows for it, then sent over the IM relay.
     */
    public synchronized void changeStatus(String inquiryId, String type) {
        JsonObject inquiry = inquiries.get(inquiryId);
        inquiry.addProperty("inquiryStatus", 4);
        inquiry.addProperty("status", new String[]{"3", "8", "5", "7"}[Integer.parseInt(type) - 1]);
        relay.postCmd(inquiry.get("physicianEasemobId").getAsString(), storeImId(inquiry), "inquiryStatus",
                "{\"type\":\"" + type + "\",\"inquiryId\":\"" + inquiryId + "\"}");
    }

    private String storeImId(JsonObject inquiry) {
        return stores.get(inquiry.get("organSign").getAsString()).get("easeMoUserId").getAsString();
    }

    /** A copy of an inquiry's stored state (cancel, cancelInfo, star included), or null. */
    public synchronized JsonObject inquiry(String inquiryId) {
        JsonObject inquiry = inquiries.get(inquiryId);
        return inquiry == null ? null : inquiry.deepCopy();
    }

    // ---- envelope and session ----

    static Map<String, Object> ok(Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", SUCCESS);
        reply.put("msg", "成功");
        reply.put("result", result == null ? "" : result);
        return reply;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    static Map<String, Object> fail(String msg) {
        return fail(FAILED, msg);
    }

    private StandInServer.Handler session(StandInServer.Handler handler) {
        return r -> {
            synchronized (this) {
                String token = r.header("token");
                if (token == null || token.isEmpty()) return fail(NOT_LOGGED_IN, "请先登录");
                if (!sessions.containsKey(token)) return fail(SESSION_INVALID, "登录已失效，请重新登录");
                return handler.handle(r);
            }
        };
    }

    private JsonObject account(StandInServer.Request r) {
        return accounts.get(sessions.get(r.header("token")));
    }

    /** The store named by the request (organSign or drugstoreId), else by the storeId header, else the account's first. */
    private JsonObject store(StandInServer.Request r) {
        String sign = firstNonEmpty(str(r, "organSign"), str(r, "drugstoreId"), r.header("storeId"));
        if (sign.isEmpty()) {
            JsonArray own = account(r).getAsJsonArray("stores");
            sign = own.size() > 0 ? own.get(0).getAsString() : "";
        }
        JsonObject store = stores.get(sign);
        if (store == null) throw new IllegalArgumentException("unknown store " + sign);
        return store;
    }

    // ---- login and account ----

    private synchronized Object login(StandInServer.Request r) {
        String type = str(r, "loginTypeEnum");
        JsonObject account = null;
        if ("3".equals(type)) {
            String mobile = str(r, "mobile");
            String code = smsCodes.get(mobile + "/login");
            if (code == null || !code.equals(str(r, "code"))) return fail("验证码错误");
            smsCodes.remove(mobile + "/login");
            account = byName(mobile);
            if (account == null) {
                if (!"1".equals(str(r, "automaticRegistration"))) return fail("账号不存在");
                account = new JsonObject();
                account.addProperty("accountId", String.valueOf(nextId++));
                account.addProperty("account", "");
                account.addProperty("password", "");
                account.addProperty("phone", mobile);
                account.addProperty("nickName", mobile);
                account.addProperty("smartfaceOrganSign", "");
                account.add("stores", new JsonArray());
                account.add("rights", new JsonArray());
                accounts.put(account.get("accountId").getAsString(), account);
            }
        } else if ("0".equals(type) || "7".equals(type)) {
            String name = str(r, "account");
            if (name.isEmpty() || str(r, "password").isEmpty()) return fail("请输入账号和密码");
            account = byName(name);
            if (account == null || !account.get("password").getAsString().equals(str(r, "password"))) {
                return fail("账号或密码错误");
            }
            if ("7".equals(type) && !account.get("smartfaceOrganSign").getAsString().equals(str(r, "smartfaceOrganSign"))) {
                return fail("企业编码错误");
            }
        } else {
            return fail("不支持的登录方式");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.get("accountId").getAsString());
        return ok(userInfo(account, token));
    }

    private JsonObject byName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (JsonObject a : accounts.values()) {
            if (name.equals(a.get("account").getAsString()) || name.equals(a.get("phone").getAsString())) return a;
        }
        return null;
    }

    private JsonObject userInfo(JsonObject account, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("accountId", account.get("accountId").getAsString());
        info.addProperty("phone", account.get("phone").getAsString());
        info.addProperty("nickName", account.get("nickName").getAsString());
        info.addProperty("smartfaceOrganSign", account.get("smartfaceOrganSign").getAsString());
        info.addProperty("hasPhone", account.get("phone").getAsString().isEmpty() ? "0" : "1");
        info.addProperty("hasAccount", account.get("account").getAsString().isEmpty() ? "0" : "1");
        info.addProperty("authKey", account.get("accountId").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement sign : account.getAsJsonArray("stores")) list.add(storeBean(stores.get(sign.getAsString())));
        info.add("drugstoreList", list);
        if (list.size() > 0) {
            JsonObject first = list.get(0).getAsJsonObject();
            info.addProperty("organSign", first.get("organSign").getAsString());
            info.addProperty("easeMoUserId", first.get("easeMoUserId").getAsString());
            info.addProperty("easeMoUserPassword", first.get("easeMoUserPassword").getAsString());
            JsonObject dto = new JsonObject();
            dto.addProperty("drugstoreName", first.get("drugstoreName").getAsString());
            dto.addProperty("organSign", first.get("organSign").getAsString());
            info.add("drugstoreDto", dto);
        }
        JsonObject employee = new JsonObject();
        employee.addProperty("loginName", account.get("account").getAsString());
        employee.addProperty("name", account.get("nickName").getAsString());
        employee.addProperty("phone", account.get("phone").getAsString());
        info.add("employeeDto", employee);
        return info;
    }

    private JsonObject storeBean(JsonObject store) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"organSign", "drugstoreName", "easeMoUserId", "easeMoUserPassword", "province",
                "city", "area", "address"}) {
            bean.add(key, store.get(key));
        }
        return bean;
    }

    private synchronized Object sendCode(String mobile, String type) {
        if (mobile.isEmpty()) return fail("请输入手机号");
        if ("1".equals(type) && byName(mobile) == null) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, code);
        return ok("");
    }

    private boolean checkCode(String mobile, String type, String code) {
        String sent = smsCodes.get(mobile + "/" + type);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(mobile + "/" + type);
        return true;
    }

    private synchronized Object changePassword(StandInServer.Request r, String codeType) {
        String phone = str(r, "phoneNum");
        JsonObject account = byName(phone);
        if (account == null) return fail("该手机号未注册");
        if (str(r, "newPwd").isEmpty()) return fail("请输入新密码");
        if (!checkCode(phone, codeType, str(r, "verificationCode"))) return fail("验证码错误");
        account.addProperty("password", str(r, "newPwd"));
        return ok("");
    }

    private Object setPhone(StandInServer.Request r) {
        // the binding form (BindingPhoneFragment) sets the login name and password along with the phone
        JsonObject account = account(r);
        if (str(r, "accountName").isEmpty() || str(r, "password").isEmpty()) return fail("请输入登录名和密码");
        JsonObject named = byName(str(r, "accountName"));
        if (named != null && named != account) return fail("该登录名已被使用");
        JsonObject other = byName(str(r, "phone"));
        if (other != null && other != account) return fail("该手机号已被绑定");
        if (!checkCode(str(r, "phone"), "3", str(r, "verificationCode"))) return fail("验证码错误");
        account.addProperty("account", str(r, "accountName"));
        account.addProperty("password", str(r, "password"));
        account.addProperty("phone", str(r, "phone"));
        return ok("");
    }

    private Object updateAccountName(StandInServer.Request r) {
        String name = str(r, "accountName");
        if (name.isEmpty() || str(r, "password").isEmpty()) return fail("请输入登录名和密码");
        JsonObject account = account(r);
        JsonObject other = byName(name);
        if (other != null && other != account) return fail("该登录名已被使用");
        account.addProperty("account", name);
        account.addProperty("password", str(r, "password"));
        return ok("");
    }

    private Object viewAccount(StandInServer.Request r) {
        JsonObject account = account(r);
        JsonObject bean = new JsonObject();
        bean.addProperty("hasAccount", account.get("account").getAsString().isEmpty() ? "0" : "1");
        bean.addProperty("hasPhone", account.get("phone").getAsString().isEmpty() ? "0" : "1");
        bean.addProperty("bindPhone", account.get("phone").getAsString());
        bean.addProperty("authKey", account.get("account").getAsString());
        bean.addProperty("nickName", account.get("nickName").getAsString());
        bean.addProperty("pwd", "");
        return ok(bean);
    }

    private Object logout(StandInServer.Request r) {
        sessions.remove(r.header("token"));
        return ok("");
    }

    private Object verifyRights(StandInServer.Request r) {
        String activityType = str(r, "activityType");
        JsonObject bean = new JsonObject();
        bean.addProperty("hasRights", "0");
        bean.addProperty("activityType", activityType);
        bean.addProperty("rightType", "");
        for (JsonObject right : objects(account(r), "rights")) {
            if (right.get("activityType").getAsString().equals(activityType) && right.get("bound").getAsString().isEmpty()) {
                bean.addProperty("hasRights", "1");
                bean.addProperty("rightType", right.get("rightType").getAsString());
            }
        }
        return ok(bean);
    }

    private Object bindRights(StandInServer.Request r) {
        String organSign = store(r).get("organSign").getAsString();
        for (JsonObject right : objects(account(r), "rights")) {
            if (right.get("activityType").getAsString().equals(str(r, "activityType"))
                    && right.get("rightType").getAsString().equals(str(r, "rightType"))
                    && right.get("bound").getAsString().isEmpty()) {
                right.addProperty("bound", organSign);
                return ok("");
            }
        }
        return fail("没有可绑定的权益");
    }

    // ---- packages and orders ----

    private JsonObject activeOrder(String organSign) {
        JsonObject latest = null;
        for (JsonObject o : orders.values()) {
            if (o.get("organSign").getAsString().equals(organSign) && o.get("status").getAsInt() == 1) latest = o;
        }
        return latest;
    }

    private JsonObject packageState(JsonObject store) {
        JsonObject state = new JsonObject();
        JsonObject order = activeOrder(store.get("organSign").getAsString());
        JsonObject pack = order == null ? null : pack(order.get("skuId").getAsString());
        // days left to the order's last day; past it, the package has expired (status 2, as the app reads it)
        int days = pack == null ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(order.get("serverEnd").getAsString()));
        int status = pack == null ? 0 : days < 0 ? 2 : 1;
        state.addProperty("hasPackage", pack == null ? 0 : 1);
        state.addProperty("status", status);
        state.addProperty("curStatus", status == 1 ? 1 : 0);
        String name = pack == null ? "" : pack.get("name").getAsString();
        days = Math.max(days, 0);
        int number = pack == null ? 0 : pack.get("number").getAsInt();
        int infinite = pack == null ? 0 : pack.get("isInfinite").getAsInt();
        state.addProperty("packageName", name);
        state.addProperty("curPackageName", name);
        state.addProperty("days", days);
        state.addProperty("curDays", days);
        state.addProperty("number", number);
        state.addProperty("curNumber", number);
        state.addProperty("isInfinite", infinite);
        state.addProperty("curIsInfinite", infinite);
        state.addProperty("severEnd", order == null ? "" : order.get("serverEnd").getAsString());
        return state;
    }

    private JsonObject pack(String skuId) {
        for (JsonObject p : packages) if (p.get("skuId").getAsString().equals(skuId)) return p;
        return null;
    }

    private Object createOrder(StandInServer.Request r) {
        JsonObject pack = pack(str(r, "skuId"));
        if (pack == null || !pack.get("spuId").getAsString().equals(str(r, "spuId"))) return fail("套餐不存在");
        JsonObject order = new JsonObject();
        String orderNo = "ORD" + (nextId++);
        order.addProperty("orderNo", orderNo);
        order.addProperty("payNO", "PAY" + orderNo);
        order.addProperty("organSign", store(r).get("organSign").getAsString());
        order.addProperty("skuId", pack.get("skuId").getAsString());
        order.addProperty("packageName", pack.get("name").getAsString());
        order.addProperty("amount", pack.get("priceInfo").getAsString());
        order.addProperty("invitationCode", str(r, "invitationCode"));
        order.addProperty("status", 0);
        order.addProperty("payTime", "");
        String start = day(0);
        order.addProperty("serverStart", start);
        order.addProperty("serverEnd", day(pack.get("days").getAsInt()));
        Cashier.Order payment = cashier.open("PAY" + orderNo, pack.get("name").getAsString(),
                new java.math.BigDecimal(pack.get("priceInfo").getAsString()).movePointRight(2).longValue());
        // the debug route's QR dialog decodes a base64 image: the cashier's pay link of the order
        order.addProperty("payQrCode", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(payment.qrCode())));
        orders.put(orderNo, order);
        return ok(payBean(order));
    }

    private JsonObject payBean(JsonObject order) {
        JsonObject bean = new JsonObject();
        bean.addProperty("orderNo", order.get("orderNo").getAsString());
        bean.addProperty("payNO", order.get("payNO").getAsString());
        bean.addProperty("payQrCode", order.get("payQrCode").getAsString());
        // the app hands payLoad to the pay plug-in as the cashier's pay number
        bean.addProperty("payLoad", order.get("payNO").getAsString());
        return bean;
    }

    private JsonObject order(StandInServer.Request r) {
        return orders.get(str(r, "orderNo"));
    }

    private Object payResult(StandInServer.Request r) {
        JsonObject order = order(r);
        if (order == null) return fail("订单不存在");
        JsonObject result = new JsonObject();
        result.addProperty("status", order.get("status").getAsInt());
        result.addProperty("packageName", order.get("packageName").getAsString());
        result.addProperty("amount", order.get("amount").getAsString());
        result.addProperty("packageSkuId", order.get("skuId").getAsString());
        result.addProperty("effectiveTime", order.get("serverStart").getAsString() + " " + order.get("serverEnd").getAsString());
        result.addProperty("effectiveRange", order.get("serverStart").getAsString() + "至" + order.get("serverEnd").getAsString());
        result.addProperty("serverType", "1");
        return ok(result);
    }

    private Object serviceHistory(StandInServer.Request r) {
        String organSign = store(r).get("organSign").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject o : orders.values()) {
            if (!o.get("organSign").getAsString().equals(organSign) || o.get("status").getAsInt() != 1) continue;
            JsonObject pack = pack(o.get("skuId").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("packageName", o.get("packageName").getAsString());
            item.addProperty("payAmount", o.get("amount").getAsString());
            item.addProperty("payTime", o.get("payTime").getAsString());
            item.addProperty("serverStart", o.get("serverStart").getAsString());
            item.addProperty("serverEnd", o.get("serverEnd").getAsString());
            // validStatus 1 in force, 2 expired; packageType 1 bought (RechargeHistoryAdapter)
            item.addProperty("validStatus", o.get("serverEnd").getAsString().compareTo(day(0)) >= 0 ? 1 : 2);
            item.addProperty("packageType", 1);
            item.addProperty("surplusLimit", pack.get("serverCount").getAsString());
            list.add(item);
        }
        return ok(list);
    }

    private Object qrCode(StandInServer.Request r) {
        JsonObject store = store(r);
        boolean active = activeOrder(store.get("organSign").getAsString()) != null;
        String name = "qr-" + store.get("organSign").getAsString() + ".png";
        // the store's inquiry link, which patients scan
        files.put(name, qrPng("http://" + r.header("Host") + "/patient/inquiry?organSign=" + store.get("organSign").getAsString()));
        JsonObject bean = new JsonObject();
        bean.addProperty("isEffective", active);
        bean.addProperty("isValid", active ? 1 : 0);
        bean.addProperty("qrCode", "http://" + r.header("Host") + "/files/" + name);
        return ok(bean);
    }

    // ---- files ----

    private Object upload(StandInServer.Request r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return fail("没有文件");
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        int headerEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        int end = headerEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headerEnd);
        if (end < 0) return fail("没有文件");
        String headers = text.substring(start, headerEnd);
        int fn = headers.indexOf("filename=\"");
        String fileName = fn < 0 ? "file" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
        String name = (nextId++) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, text.substring(headerEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return ok("http://" + r.header("Host") + "/files/" + name);
    }

    /** The bytes of a stored file (uploads, QR codes), empty when there is none. */
    public synchronized byte[] file(String name) {
        return files.getOrDefault(name, new byte[0]);
    }

    /** A QR code of the content, as a PNG. */
    private static byte[] qrPng(String content) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240), "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- employees ----

    private Object selectEmployees(StandInServer.Request r) {
        String organSign = store(r).get("organSign").getAsString();
        String id = str(r, "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : employees.values()) {
            if (e.get("organSign").getAsString().equals(organSign) && (id.isEmpty() || id.equals(e.get("id").getAsString()))) {
                list.add(e);
            }
        }
        return ok(page(list, r));
    }

    private Object insertEmployee(StandInServer.Request r) {
        if (str(r, "staffName").isEmpty()) return fail("请输入员工姓名");
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(nextId++));
        e.addProperty("organSign", store(r).get("organSign").getAsString());
        e.addProperty("staffName", "");
        e.addProperty("staffRole", "2");
        e.addProperty("staffSignImg", "");
        e.addProperty("status", "1");
        copyFields(r, e);
        employees.put(e.get("id").getAsString(), e);
        return ok("");
    }

    private Object updateEmployee(StandInServer.Request r) {
        JsonObject e = employees.get(str(r, "id"));
        if (e == null) return fail("员工不存在");
        copyFields(r, e);
        return ok("");
    }

    private void copyFields(StandInServer.Request r, JsonObject e) {
        for (String key : new String[]{"staffName", "staffRole", "staffSignImg", "status"}) {
            if (r.param(key) != null) e.addProperty(key, r.param(key));
        }
    }

    private Object deleteEmployee(StandInServer.Request r) {
        return employees.remove(str(r, "id")) == null ? fail("员工不存在") : ok("");
    }

    // ---- inquiries ----

    private interface InquiryHandler {
        Object handle(StandInServer.Request r, JsonObject inquiry);
    }

    private Object inquiry(StandInServer.Request r, String key, InquiryHandler handler) {
        JsonObject inquiry = inquiries.get(str(r, key));
        return inquiry == null ? fail("问诊单不存在") : handler.handle(r, inquiry);
    }

    private Object inquiryList(StandInServer.Request r) {
        String organSign = store(r).get("organSign").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : inquiries.values()) {
            if (!i.get("organSign").getAsString().equals(organSign)) continue;
            JsonObject item = new JsonObject();
            for (String k : new String[]{"inquiryId", "physicianEasemobId", "patientName", "patientAge", "patientSex",
                    "patientPhoto", "physicianGuid", "messageTime"}) {
                item.add(k, i.get(k));
            }
            item.addProperty("status", i.get("status").getAsInt());
            item.addProperty("unReadMessageNum", 0);
            item.addProperty("completedLastMsg", "");
            list.add(0, item);
        }
        return ok(page(list, r));
    }

    private Object inquiryInfo(StandInServer.Request r, JsonObject i) {
        JsonObject info = new JsonObject();
        for (String k : new String[]{"inquiryId", "patientName", "patientSex", "patientAge", "patientGuid", "roomNo",
                "physicianName", "physicianEasemobId", "status", "inquiryStatus", "allergySymptom", "allergySymptomExplain",
                "liverAndRenalFunction", "pregnancyAndLactation"}) {
            info.add(k, i.get(k));
        }
        info.addProperty("lastDiagnosis", i.get("lastDiagnosis").toString());
        return ok(info);
    }

    /** The history of the inquiry's chat as the IM relay carried it, newest first. */
    private Object chatHistory(StandInServer.Request r, JsonObject i) {
        long endTime = r.param("endTime") == null ? Long.MAX_VALUE : Long.parseLong(str(r, "endTime"));
        int pageNum = r.param("pageNum") == null ? 1 : Integer.parseInt(str(r, "pageNum"));
        int pageSize = r.param("pageSize") == null ? Integer.MAX_VALUE : Integer.parseInt(str(r, "pageSize"));
        List<JsonObject> list = relay.history(str(r, "msgFrom"), str(r, "msgTo"), endTime, pageNum, pageSize,
                i.get("inquiryId").getAsString());
        JsonObject result = new JsonObject();
        result.add("list", StandInServer.GSON.toJsonTree(list));
        result.addProperty("total", list.size());
        return ok(result);
    }

    private Object waitingDetail(StandInServer.Request r) {
        for (JsonObject i : inquiries.values()) {
            if (i.get("roomNo").getAsString().equals(str(r, "roomNumber"))
                    && i.get("patientGuid").getAsString().equals(str(r, "patientGuid"))) {
                JsonObject bean = new JsonObject();
                for (String k : new String[]{"lineUpRanking", "await", "waitingTime", "isPhysicianConnecting",
                        "physicianEasemobId"}) {
                    bean.add(k, i.get(k));
                }
                return ok(bean);
            }
        }
        return fail("问诊单不存在");
    }

    private Object cancel(StandInServer.Request r, JsonObject i) {
        if (!i.get("patientGuid").getAsString().equals(str(r, "patientGuid"))) return fail("问诊单不存在");
        if (i.get("inquiryStatus").getAsInt() == 4) return fail("问诊已取消");
        i.addProperty("inquiryStatus", 4);
        i.addProperty("status", "4");
        return ok("");
    }

    private Object cancelInfo(StandInServer.Request r, JsonObject i) {
        i.addProperty("cancelInfo", str(r, "cancelInfo"));
        return ok("");
    }

    private Object ratingStar(StandInServer.Request r, JsonObject i) {
        JsonObject bean = new JsonObject();
        bean.addProperty("bizId", i.get("inquiryId").getAsString());
        bean.addProperty("star", i.has("star") ? i.get("star").getAsInt() : 0);
        bean.addProperty("doctorId", i.get("physicianGuid").getAsString());
        bean.addProperty("drugstoreId", i.get("organSign").getAsString());
        return ok(bean);
    }

    private Object saveRatingStar(StandInServer.Request r, JsonObject i) {
        int star = Integer.parseInt(firstNonEmpty(str(r, "star"), "0"));
        if (star < 1 || star > 5) return fail("请选择评分");
        if (i.has("star")) return fail("已评价");
        i.addProperty("star", star);
        return ok(true);
    }

    private synchronized Object version(StandInServer.Request r) {
        JsonObject info = version.deepCopy();
        info.addProperty("appDownloadUrl", "http://" + r.header("Host") + "/" + version.get("appDownloadUrl").getAsString());
        return ok(info);
    }

    private synchronized Object queryAds(StandInServer.Request r) {
        String base = "http://" + r.header("Host") + "/";
        JsonArray list = new JsonArray();
        for (JsonObject ad : ads) {
            if (!ad.get("tag").getAsString().equals(str(r, "tag"))) continue;
            if (r.param("status") != null && !ad.get("status").getAsString().equals(str(r, "status"))) continue;
            JsonObject item = ad.deepCopy();
            item.addProperty("url", base + ad.get("url").getAsString());
            item.addProperty("linkAddress", base + ad.get("linkAddress").getAsString());
            list.add(item);
        }
        return ok(list);
    }

    // ---- helpers ----

    /** One page of the list when the request names pageNum/pageSize (pageNum from 1), else all of it. */
    private static <T> List<T> page(List<T> list, StandInServer.Request r) {
        if (r.param("pageNum") == null || r.param("pageSize") == null) return list;
        int size = Integer.parseInt(r.param("pageSize"));
        int from = Math.max(0, (Integer.parseInt(r.param("pageNum")) - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String str(StandInServer.Request r, String name) {
        String value = r.param(name);
        return value == null ? "" : value;
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static List<JsonObject> objects(JsonObject parent, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (parent.has(key)) for (JsonElement e : parent.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static String day(int plusDays) {
        return LocalDate.now().plusDays(plusDays).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
