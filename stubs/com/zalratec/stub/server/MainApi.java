// Stand-in for the app server's /mobile/invoke service (the real one can't be had here): answers
// each serviceCode of http/HttpConstants in the JSON shape the app's models parse, computed from
// StubData and the caller's StubUser. ret_code "200" is success; any other code is a refusal.
package com.zalratec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

class MainApi {

    private final StubServer server;
    private final StubData data;
    private final Random random = new Random();

    MainApi(StubServer server) {
        this.server = server;
        this.data = server.data();
    }

    // ---------------------------------------------------------------- answers

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret_code", "200");
        m.put("ret_msg", "成功");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret_code", code);
        m.put("ret_msg", msg);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static int num(JsonObject j, String key, int def) {
        try {
            return Integer.parseInt(str(j, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() || size <= 0 ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- dispatch

    Map<String, Object> invoke(String serviceCode, String token, String json) {
        JsonObject j;
        try {
            JsonElement e = json == null || json.isEmpty() ? null : new JsonParser().parse(json);
            j = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return fail("400", "参数错误");
        }
        if (serviceCode == null) {
            return fail("400", "缺少serviceCode");
        }
        // Logins need no user; book data answers everybody; the rest needs a logged-in user.
        switch (serviceCode) {
            case "U001": return touristLogin(j);
            case "U006": return weChatLogin(j);
            case "A001": return banners(j);
            case "S001": return ok(data.hot_words);
            case "S002": return topList();
            case "S005": return search(j);
            case "APP001": return appVersion();
        }
        StubUser u = server.userOf(token);
        StubData.Novel novel = data.novel(str(j, "novel_id"));
        switch (serviceCode) {
            case "N001": return novel == null ? noNovel() : novelDetail(novel, u);
            case "N002": return novel == null ? noNovel() : ok(novelInfo(novel, u));
            case "N003": return novel == null ? noNovel() : chapterList(novel, u);
            case "N007": return novel == null ? noNovel() : chapterContent(novel, u, num(j, "chapter_num", 0));
            case "N004": return novel == null ? noNovel() : commentList(novel, u, j);
            case "N010": return novel == null ? noNovel() : ok(map("is_long", novel.is_long, "is_free", novel.is_free));
        }
        if (u == null) {
            return fail("401", "请先登录");
        }
        switch (serviceCode) {
            case "B001": return uploadShelf(u, j);
            case "B003": return downloadShelf(u);
            case "R001": return uploadRecords(u, j);
            case "R002": u.read_task_days.add(new SimpleDateFormat("yyyyMMdd").format(new Date()));   // the day's reading task is done
                return ok(null);
            case "R003": return ok(records(u));
            case "N005": return comment(u, novel, j);
            case "N008": return like(u, j);
            case "N009": return myComments(u, j);
            case "U003": return bindPhone(u, j);
            case "U005": return updateUser(u, j);
            case "U009": return ok(map("user_coin", u.coins, "user_profit", String.format("%.2f", u.profit)));
            case "U010": return students(u, j);
            case "U011": return smsCode(u, j);
            case "V001": return vipOrders(u, j);
            case "V002": return ok(map("vip_desc", u.vip_end > now() ? "VIP会员" : "未开通", "vip_end", u.vip_end > now() ? u.vip_end : 0));
            case "C002": return coinRecords(u, j);
            case "P004": return buyHistory(u, j);
            case "PR001": return earnings(u, j, false);
            case "WD003": return earnings(u, j, true);
            case "WD004": return withdrawHistory(u, j);
            case "WD001": return withdraw(u, j);
            case "IN001": return ok(map("img_url", server.abs("/img/share/" + u.user_id + "_" + str(j, "parameter_id") + ".png")));
            case "IN002": return maybeYouLike(u);
            case "APP002": return updateAward(u, j);
            case "APP003": return inviteAward(u, j);
            case "WP001": return weChatOrder(u, j);
        }
        if (novel == null) {
            return serviceCode.startsWith("P") ? noNovel() : fail("404", "未知的serviceCode " + serviceCode);
        }
        switch (serviceCode) {
            case "P001": return buyChapter(u, novel, num(j, "chapter_num", 0));
            case "P002": return buyChapters(u, novel, num(j, "current_chapter", 1), num(j, "chapter_after_num", 0));
            case "P003": return buyNovel(u, novel);
            case "P005": return chapterPrice(u, novel, num(j, "chapter_num", 0));
            case "P006": return customBuyInfo(u, novel, num(j, "start_chapter_num", 1));
            case "P007": return novelPrice(u, novel);
            case "P008": return manualBuyInfo(u, novel, num(j, "start_chapter_num", 1), num(j, "chapter_after_num", 0));
        }
        return fail("404", "未知的serviceCode " + serviceCode);
    }

    private static Map<String, Object> noNovel() {
        return fail("404", "小说不存在");
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> userInfo(StubUser u) {
        return ok(map("user_info", map("user_id", Long.parseLong(u.user_id), "is_tourist", u.is_tourist,
                "user_name", u.user_name, "user_img", u.user_img, "user_sex", u.user_sex, "user_age", u.user_age,
                "user_city", u.user_city, "phone_no", u.phone_no, "update_time", u.update_time),
                "bookshelf_time", u.bookshelf_time));
    }

    private Map<String, Object> touristLogin(JsonObject j) {
        String device = str(j, "device_code");
        for (StubUser u : server.users().values()) {
            if (u.is_tourist == 1 && !device.isEmpty() && device.equals(u.device_code)) {
                return userInfo(u);
            }
        }
        StubUser u = server.newUser();
        u.is_tourist = 1;
        u.device_code = device;
        u.user_name = "游客" + u.user_id;
        return userInfo(u);
    }

    /** The WeChat code stands for the WeChat account here (the code can't be exchanged with WeChat). */
    private Map<String, Object> weChatLogin(JsonObject j) {
        String code = str(j, "weixin_code");
        if (code.isEmpty()) {
            return fail("400", "微信授权失败");
        }
        for (StubUser u : server.users().values()) {
            // WeChat issues a fresh single-use code on each sign-in, so here only a repeated code
            // finds an existing account, and a second real sign-in with the same WeChat account
            // would make a new user.
            if (code.equals(u.weixin_code)) {
                return userInfo(u);
            }
        }
        StubUser u = server.newUser();
        u.is_tourist = 0;
        u.weixin_code = code;
        u.device_code = str(j, "device_code");
        u.user_name = "微信用户" + u.user_id;
        return userInfo(u);
    }

    private Map<String, Object> updateUser(StubUser u, JsonObject j) {
        switch (num(j, "update_type", 0)) {
            case 1:
                if (str(j, "user_name").isEmpty()) {
                    return fail("400", "昵称不能为空");
                }
                u.user_name = str(j, "user_name");
                break;
            case 2: u.user_sex = num(j, "user_sex", 0); break;
            case 3: u.user_age = str(j, "user_age"); break;
            case 4: u.user_city = str(j, "user_city"); break;
            default: return fail("400", "未知的修改类型");
        }
        u.update_time = now();
        return ok(null);
    }

    Map<String, Object> avatar(StubUser u, byte[] png) {
        if (u == null) {
            return fail("401", "请先登录");
        }
        if (png == null || png.length == 0) {
            return fail("400", "没有收到头像");
        }
        server.avatars.put(u.user_id, png);
        u.update_time = now();
        u.user_img = server.abs("/img/avatar/" + u.user_id + ".png?v=" + u.update_time);
        return ok(map("user_img", u.user_img));
    }

    private Map<String, Object> smsCode(StubUser u, JsonObject j) {
        String phone = str(j, "user_phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("400", "手机号格式不正确");
        }
        u.sms_phone = phone;
        u.sms_code = String.format("%06d", random.nextInt(1000000));
        // The code goes to this server's console rather than to the phone as a text message, so it
        // is read from there to finish U003.
        System.out.println("[stub-server] SMS to " + phone + ": verification code " + u.sms_code);
        return ok(null);
    }

    private Map<String, Object> bindPhone(StubUser u, JsonObject j) {
        String phone = str(j, "user_phone");
        if (u.sms_code == null || !phone.equals(u.sms_phone) || !u.sms_code.equals(str(j, "verification_code"))) {
            return fail("400", "验证码错误");
        }
        for (StubUser other : server.users().values()) {
            if (other != u && phone.equals(other.phone_no)) {
                return fail("409", "该手机号已绑定其他账号");
            }
        }
        u.phone_no = phone;
        u.sms_code = null;
        return ok(null);
    }

    private Map<String, Object> students(StubUser u, JsonObject j) {
        List<Object> list = new ArrayList<>();
        for (StubUser s : page(u.students, num(j, "current_page", 1) - 1, num(j, "page_num", 20))) {
            list.add(map("student_id", Long.parseLong(s.user_id), "student_name", s.user_name, "banding_time", s.banding_time));
        }
        return ok(map("student_num", u.students.size(), "student_list", list));
    }

    private Map<String, Object> coinRecords(StubUser u, JsonObject j) {
        List<Object> list = new ArrayList<>();
        int type = num(j, "coin_type", 0);
        for (int i = u.coin_records.size() - 1; i >= 0; i--) {
            StubUser.CoinRecord r = u.coin_records.get(i);
            if (r.coin_type == type) {
                list.add(map("coin_desc", r.coin_desc, "coin_num", r.coin_num, "pay_money", r.pay_money, "present_time", r.present_time));
            }
        }
        return ok(page(list, num(j, "current_page", 1) - 1, num(j, "page_num", 20)));
    }

    private Map<String, Object> buyHistory(StubUser u, JsonObject j) {
        List<Object> list = new ArrayList<>();
        int type = num(j, "transaction_type", 0);
        for (int i = u.purchases.size() - 1; i >= 0; i--) {
            StubUser.Purchase p = u.purchases.get(i);
            StubData.Novel n = data.novel(p.novel_id);
            if (p.transaction_type == type && n != null) {
                list.add(map("novel_id", n.novel_id, "novel_name", n.novel_name, "novel_img", server.abs(n.novel_img),
                        "author_name", n.author_name, "chapter_num", p.chapter_num, "give_coin", p.coins, "pay_time", p.time));
            }
        }
        return ok(map("pay_list", page(list, num(j, "current_page", 1) - 1, num(j, "page_num", 20))));
    }

    private Map<String, Object> withdrawHistory(StubUser u, JsonObject j) {
        List<Object> list = new ArrayList<>();
        for (int i = u.withdrawals.size() - 1; i >= 0; i--) {
            StubUser.Withdrawal w = u.withdrawals.get(i);
            list.add(map("wd_money", w.wd_money, "wd_status", w.wd_status, "wd_time", w.wd_time));
        }
        return ok(page(list, num(j, "current_page", 1) - 1, num(j, "page_num", 20)));
    }

    private Map<String, Object> withdraw(StubUser u, JsonObject j) {
        int amount = num(j, "withdraw_cash", 0);
        if (amount <= 0) {
            return fail("400", "提现金额不正确");
        }
        if (amount > u.profit) {
            return fail("402", "可提现金额不足");
        }
        StubUser.Withdrawal w = new StubUser.Withdrawal();
        w.wd_money = amount;
        w.wd_time = now();
        u.withdrawals.add(w);
        u.profit -= amount;
        return ok(null);
    }

    private Map<String, Object> updateAward(StubUser u, JsonObject j) {
        String version = str(j, "app_version");
        String before = u.app_version;
        u.app_version = version;
        if (before == null || before.equals(version) || !u.awarded_versions.add(version)) {
            return fail("201", "没有升级奖励");
        }
        return ok(null);
    }

    private Map<String, Object> inviteAward(StubUser u, JsonObject j) {
        long since;
        try {
            since = Long.parseLong(str(j, "update_time"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        int fresh = 0;
        for (StubUser s : u.students) {
            if (s.banding_time > since) {
                fresh++;
            }
        }
        double earned = 0;
        for (StubUser.Purchase p : u.earnings) {
            if (p.time > since) {
                earned += p.coins * StubData.MASTER_SHARE;
            }
        }
        return ok(map("new_profit", earned > 0 ? String.format("%.2f", earned) : "", "sum_profit", String.format("%.2f", u.profit),
                "new_students", fresh > 0 ? String.valueOf(fresh) : "", "sum_students", String.valueOf(u.students.size())));
    }

    /** The user's paid VIP orders, newest first; orders stay unpaid here, so none so far. */
    private Map<String, Object> vipOrders(StubUser u, JsonObject j) {
        List<Object> list = new ArrayList<>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            StubUser.Order o = u.orders.get(i);
            if ("paid".equals(o.state) && o.vip_end > 0) {
                list.add(map("order_id", i + 1, "vip_desc", "VIP会员", "vip_money", o.total_fee, "vip_bye_time", o.time,
                        "vip_begin", o.vip_begin, "vip_end", o.vip_end));
            }
        }
        return ok(page(list, num(j, "current_page", 1) - 1, num(j, "page_num", 20)));
    }

    /** The master's share of its students' purchases, newest first: WD003's income rows or PR001's purchase rows. */
    private Map<String, Object> earnings(StubUser u, JsonObject j, boolean income) {
        List<Object> list = new ArrayList<>();
        for (int i = u.earnings.size() - 1; i >= 0; i--) {
            StubUser.Purchase p = u.earnings.get(i);
            String share = String.format("+%.2f", p.coins * StubData.MASTER_SHARE);
            list.add(income ? map("profit_type_des", "徒弟消费分成", "profit_time", p.time, "profit_money_des", share + "元")
                    : map("pay_type", "徒弟购买《" + data.novel(p.novel_id).novel_name + "》", "pay_time",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.time * 1000)), "pay_profit", share));
        }
        return ok(page(list, num(j, "current_page", 1) - 1, num(j, "page_num", 20)));
    }

    /** Makes a WeChat prepay order; the pay stand-in never pays it, so no coins or VIP follow. */
    private Map<String, Object> weChatOrder(StubUser u, JsonObject j) {
        StubUser.Order o = new StubUser.Order();
        o.prepayid = "wx" + u.user_id + "_" + (u.orders.size() + 1);
        o.buy_type = str(j, "buyType");
        o.total_fee = str(j, "totalFee");
        o.time = now();
        u.orders.add(o);
        // The app id is a placeholder and the sign is not a real signature, so the WeChat app,
        // which checks both on a real payment request, cannot turn this into a payment.
        return ok(map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stub", "prepayid", o.prepayid, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(o.time), "sign", "unsigned", "state", o.state));
    }

    private Map<String, Object> appVersion() {
        return ok(map("app_version", data.app.app_version, "app_url", server.abs(data.app.app_url),
                "version_desc", data.app.version_desc, "forceupdate", data.app.forceupdate));
    }

    // ---------------------------------------------------------------- shelf and reading records

    private Map<String, Object> uploadShelf(StubUser u, JsonObject j) {
        List<JsonObject> items = new ArrayList<>();
        if (j.has("novel_list") && j.get("novel_list").isJsonArray()) {
            for (JsonElement e : j.getAsJsonArray("novel_list")) {
                items.add(e.getAsJsonObject());
            }
        } else {
            items.add(j);   // the one-book form of B001
        }
        for (JsonObject item : items) {
            String id = str(item, "novel_id");
            if (data.novel(id) == null) {
                continue;
            }
            if ("D".equals(str(item, "novel_action"))) {
                u.shelf.remove(id);
            } else if (!u.shelf.containsKey(id)) {
                u.shelf.put(id, System.currentTimeMillis());
            }
        }
        u.bookshelf_time = now();
        return ok(map("bookshelf_time", u.bookshelf_time));
    }

    private Map<String, Object> downloadShelf(StubUser u) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : u.shelf.entrySet()) {
            StubData.Novel n = data.novel(e.getKey());
            StubUser.ReadRecord r = u.records.get(e.getKey());
            list.add(map("novel_id", n.novel_id, "novel_name", n.novel_name, "novel_img", server.abs(n.novel_img),
                    "author", n.author_name, "reading_progress", r != null ? r.read_progress : "0",
                    "read_time", r != null ? r.read_time : e.getValue() / 1000, "chapter_num", r != null ? r.chapter_num : 0,
                    "chapter_words", r != null ? r.chapter_words : 0));
        }
        return ok(map("novel_list", list, "bookshelf_time", u.bookshelf_time));
    }

    private Map<String, Object> uploadRecords(StubUser u, JsonObject j) {
        JsonArray list = j.has("readinfo_list") && j.get("readinfo_list").isJsonArray() ? j.getAsJsonArray("readinfo_list") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            String id = str(item, "novel_id");
            if (data.novel(id) == null) {
                continue;
            }
            StubUser.ReadRecord r = new StubUser.ReadRecord();
            r.novel_id = id;
            r.read_progress = str(item, "read_progress");
            r.chapter_num = num(item, "chapter_num", 0);
            r.chapter_words = num(item, "chapter_words", 0);
            try {
                r.read_time = Long.parseLong(str(item, "read_time"));
            } catch (NumberFormatException ex) {
                r.read_time = now();
            }
            u.records.remove(id);
            u.records.put(id, r);
        }
        return ok(null);
    }

    private List<Object> records(StubUser u) {
        List<StubUser.ReadRecord> sorted = new ArrayList<>(u.records.values());
        Collections.sort(sorted, (a, b) -> Long.compare(b.read_time, a.read_time));
        List<Object> list = new ArrayList<>();
        for (StubUser.ReadRecord r : sorted) {
            StubData.Novel n = data.novel(r.novel_id);
            list.add(map("novel_id", n.novel_id, "novel_name", n.novel_name, "novel_img", server.abs(n.novel_img),
                    "author", n.author_name, "read_progress", r.read_progress, "read_time", r.read_time,
                    "chapter_num", r.chapter_num, "chapter_words", r.chapter_words));
        }
        return list;
    }

    // ---------------------------------------------------------------- books

    /** Whether the user may read this chapter: free chapter, free book, bought, or VIP. */
    boolean readable(StubUser u, StubData.Novel n, int num) {
        StubData.Chapter c = n.chapter(num);
        if (c == null) {
            return false;
        }
        if (c.price == 0 || n.is_free == 1) {
            return true;
        }
        if (u == null) {
            return false;
        }
        Set<Integer> bought = u.bought_chapters.get(n.id());
        return u.bought_novels.contains(n.id()) || (bought != null && bought.contains(num)) || u.vip_end > now();
    }

    /** Numbers of the paid chapters from 'from' on that the user can't read yet. */
    private List<Integer> unpaid(StubUser u, StubData.Novel n, int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = Math.max(1, from); i <= Math.min(to, n.chapters.size()); i++) {
            if (!readable(u, n, i)) {
                list.add(i);
            }
        }
        return list;
    }

    private int priceOf(StubData.Novel n, List<Integer> chapters) {
        int total = 0;
        for (int num : chapters) {
            total += n.chapter(num).price;
        }
        return total;
    }

    private int discounted(int total, int discount) {
        return (total * discount + 99) / 100;
    }

    Map<String, Object> novelInfo(StubData.Novel n, StubUser u) {
        boolean hasPaid = !unpaid(null, n, 1, n.chapters.size()).isEmpty();
        boolean allBought = unpaid(u, n, 1, n.chapters.size()).isEmpty();
        List<String> labels = n.novel_label;
        return map("novel_id", n.id(), "novel_name", n.novel_name, "author_name", n.author_name,
                "novel_img", server.abs(n.novel_img), "novel_desc", n.novel_desc, "novel_label", labels,
                "novel_score", n.novel_score, "novel_words", n.words(), "read_num", n.read_num,
                "novel_progress", n.novel_progress, "novel_update_time", n.update_time, "chapter_update_time", n.update_time,
                "last_chapter_name", n.chapters.get(n.chapters.size() - 1).name, "novel_share_url", server.abs("/share/novel?nid=" + n.id()),
                "is_buy", hasPaid && allBought ? 1 : 0, "current_free", n.is_free, "free_text", n.free_text,
                "novel_money", n.novel_money, "is_long", n.is_long);
    }

    private Map<String, Object> commentOf(StubData.Comment c, StubUser u) {
        return map("comment_id", c.comment_id, "user_name", c.user_name, "user_picture", server.abs(c.user_picture),
                "comment_score", c.comment_score, "comment_content", c.comment_content, "create_time", c.create_time,
                "like_num", c.like_num, "is_like", u != null && c.liked_by.contains(u.user_id) ? 1 : 0);
    }

    private Map<String, Object> novelDetail(StubData.Novel n, StubUser u) {
        List<Object> comments = new ArrayList<>();
        for (StubData.Comment c : page(data.commentsOf(n.id()), 0, 3)) {
            comments.add(commentOf(c, u));
        }
        List<Object> similar = new ArrayList<>();
        for (StubData.Novel other : data.novels) {
            if (other != n) {
                similar.add(map("novel_id", other.id(), "novel_name", other.novel_name, "novel_img", server.abs(other.novel_img),
                        "author_name", other.author_name, "novel_desc", other.novel_desc, "novel_score", other.novel_score));
            }
        }
        return ok(map("novel_info", novelInfo(n, u), "novel_comments", comments, "similar_novels", similar));
    }

    private Map<String, Object> chapterList(StubData.Novel n, StubUser u) {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= n.chapters.size(); i++) {
            StubData.Chapter c = n.chapter(i);
            list.add(map("chapter_id", n.id() + "-" + i, "chapter_num", String.valueOf(i), "chapter_name", c.name,
                    "chapter_words", c.words(), "chapter_coin", c.price, "chapter_is_free", readable(u, n, i) ? 0 : 1));
        }
        return ok(map("updatetime", String.valueOf(n.update_time), "chapter_list", list));
    }

    private Map<String, Object> chapterContent(StubData.Novel n, StubUser u, int num) {
        StubData.Chapter c = n.chapter(num);
        if (c == null) {
            Map<String, Object> m = fail("404", "章节不存在");
            m.put("data", map());
            return m;
        }
        Map<String, Object> chapter = map("novel_id", n.id(), "chapter_num", num, "chapter_name", c.name, "chapter_words", c.words());
        if (!readable(u, n, num)) {
            Map<String, Object> m = fail("403", "本章为付费章节，请先购买");
            m.put("data", chapter);
            return m;
        }
        chapter.put("content", c.content());
        return ok(chapter);
    }

    private Map<String, Object> banners(JsonObject j) {
        Set<String> codes = new TreeSet<>();
        if (j.has("code_list") && j.get("code_list").isJsonArray()) {
            for (JsonElement e : j.getAsJsonArray("code_list")) {
                codes.add(e.getAsString());
            }
        }
        List<StubData.Banner> found = new ArrayList<>();
        for (StubData.Banner b : data.banners) {
            if (codes.contains(b.banner_code)) {
                found.add(b);
            }
        }
        Collections.sort(found, (a, b) -> Integer.compare(a.content_sort, b.content_sort));
        List<Object> list = new ArrayList<>();
        for (StubData.Banner b : found) {
            list.add(map("banner_code", b.banner_code, "content_type", b.content_type, "content_img", server.abs(b.content_img),
                    "content_desc", b.content_desc, "content_value", b.content_value, "content_sort", b.content_sort));
        }
        return ok(list);
    }

    private List<StubData.Novel> byReadNum() {
        List<StubData.Novel> sorted = new ArrayList<>(data.novels);
        Collections.sort(sorted, (a, b) -> Long.compare(b.read_num, a.read_num));
        return sorted;
    }

    private Map<String, Object> topList() {
        List<Object> list = new ArrayList<>();
        for (StubData.Novel n : byReadNum()) {
            list.add(map("novel_id", n.novel_id, "novel_name", n.novel_name, "read_num", n.read_num,
                    "novel_img", server.abs(n.novel_img), "author_name", n.author_name));
        }
        return ok(list);
    }

    /** Finds books whose title or author contains the word; pages are 1-based. */
    private Map<String, Object> search(JsonObject j) {
        String word = str(j, "search");
        if (word.isEmpty()) {
            return fail("400", "请输入搜索内容");
        }
        List<Object> found = new ArrayList<>();
        for (StubData.Novel n : byReadNum()) {
            if (n.novel_name.contains(word) || n.author_name.contains(word)) {
                found.add(searchItem(n));
            }
        }
        return ok(page(found, num(j, "current_page", 1) - 1, num(j, "page_num", 20)));
    }

    private Map<String, Object> searchItem(StubData.Novel n) {
        return map("novel_id", n.novel_id, "novel_name", n.novel_name, "author_name", n.author_name,
                "novel_desc", n.novel_desc, "novel_img", server.abs(n.novel_img), "novel_words", n.words(),
                "novel_label", String.join(" ", n.novel_label));
    }

    private Map<String, Object> maybeYouLike(StubUser u) {
        List<Object> list = new ArrayList<>();
        for (StubData.Novel n : byReadNum()) {
            if (!u.shelf.containsKey(n.id())) {
                list.add(searchItem(n));
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- comments

    private Map<String, Object> commentList(StubData.Novel n, StubUser u, JsonObject j) {
        List<StubData.Comment> all = data.commentsOf(n.id());
        List<Object> list = new ArrayList<>();
        for (StubData.Comment c : page(all, num(j, "current_page", 0), num(j, "page_num", 20))) {
            list.add(commentOf(c, u));
        }
        return ok(map("comment_num", all.size(), "comment_list", list));
    }

    private Map<String, Object> comment(StubUser u, StubData.Novel n, JsonObject j) {
        if (n == null) {
            return noNovel();
        }
        String content = str(j, "comment_content");
        if (content.isEmpty()) {
            return fail("400", "评论内容不能为空");
        }
        StubData.Comment c = new StubData.Comment();
        long max = 0;
        for (StubData.Comment other : data.comments) {
            max = Math.max(max, other.comment_id);
        }
        c.comment_id = max + 1;
        c.novel_id = n.novel_id;
        c.user_id = u.user_id;
        c.user_name = u.user_name;
        c.user_picture = u.user_img;
        try {
            c.comment_score = Float.parseFloat(str(j, "comment_score"));
        } catch (NumberFormatException e) {
            c.comment_score = 0;
        }
        c.comment_content = content;
        c.create_time = now();
        data.comments.add(c);
        return ok(map("comment_id", c.comment_id));
    }

    private Map<String, Object> like(StubUser u, JsonObject j) {
        StubData.Comment c;
        try {
            c = data.comment(Long.parseLong(str(j, "comment_id")));
        } catch (NumberFormatException e) {
            c = null;
        }
        if (c == null) {
            return fail("404", "评论不存在");
        }
        if (!c.liked_by.add(u.user_id)) {
            return fail("409", "已经点过赞了");
        }
        c.like_num++;
        return ok(map("like_num", c.like_num));
    }

    /** The user's own comments, newest first; the app counts these pages from 0. */
    private Map<String, Object> myComments(StubUser u, JsonObject j) {
        List<Object> list = new ArrayList<>();
        for (int i = data.comments.size() - 1; i >= 0; i--) {
            StubData.Comment c = data.comments.get(i);
            StubData.Novel n = data.novel(String.valueOf(c.novel_id));
            if (u.user_id.equals(c.user_id) && n != null) {
                Map<String, Object> m = commentOf(c, u);
                m.put("user_picture", u.user_img);
                m.put("user_name", u.user_name);
                m.put("novel_id", n.novel_id);
                m.put("novel_name", n.novel_name);
                m.put("novel_picture", server.abs(n.novel_img));
                m.put("author", n.author_name);
                list.add(m);
            }
        }
        return ok(map("comment_list", page(list, num(j, "current_page", 0), num(j, "page_num", 20))));
    }

    // ---------------------------------------------------------------- prices and purchases

    private Map<String, Object> chapterPrice(StubUser u, StubData.Novel n, int num) {
        StubData.Chapter c = n.chapter(num);
        if (c == null) {
            return fail("404", "章节不存在");
        }
        return ok(map("novel_id", n.id(), "chapter_num", num, "chapter_name", c.name, "chapter_coin", c.price,
                "user_coin", u.coins, "is_buy", readable(u, n, num) ? 1 : 0));
    }

    private Map<String, Object> window(StubUser u, StubData.Novel n, int start, int count) {
        int last = Math.min(n.chapters.size(), start + count - 1);
        List<Integer> pay = unpaid(u, n, start, last);
        int total = priceOf(n, pay);
        int discount = data.discountFor(pay.size());
        return map("chapter_pay_num", pay.size(), "chapter_pay_total", total, "buy_discount", discount,
                "reality_chapter", last, "reality_coin", discounted(total, discount));
    }

    private Map<String, Object> customBuyInfo(StubUser u, StubData.Novel n, int start) {
        start = Math.max(1, start);
        int remain = n.chapters.size() - start + 1;
        if (remain <= 0) {
            return fail("404", "章节不存在");
        }
        Map<String, Object> chapterRemain = window(u, n, start, remain);
        chapterRemain.put("chapter_num", remain);
        List<Object> after = new ArrayList<>();
        for (int option : data.chapter_options) {
            if (option < remain) {
                Map<String, Object> m = window(u, n, start, option);
                m.put("chapter_after_num", option);
                after.add(m);
            }
        }
        return ok(map("user_coin", u.coins, "chapter_remain", chapterRemain, "chapter_after", after));
    }

    private Map<String, Object> manualBuyInfo(StubUser u, StubData.Novel n, int start, int count) {
        if (count <= 0) {
            return fail("400", "请输入要购买的章节数");
        }
        if (n.chapter(Math.max(1, start)) == null) {
            return fail("404", "章节不存在");
        }
        List<Integer> pay = unpaid(u, n, start, n.chapters.size());   // the count is of paid chapters from the start
        Map<String, Object> m = window(u, n, Math.max(1, start),
                pay.isEmpty() ? count : pay.get(Math.min(count, pay.size()) - 1) - Math.max(1, start) + 1);
        m.put("user_coin", u.coins);
        return ok(m);
    }

    private Map<String, Object> novelPrice(StubUser u, StubData.Novel n) {
        List<Integer> pay = unpaid(u, n, 1, n.chapters.size());
        int total = priceOf(n, pay);
        int discount = n.is_long == 2 ? 100 : data.discountFor(pay.size());
        int reality = n.is_long == 2 ? (pay.isEmpty() ? 0 : n.novel_money) : discounted(total, discount);
        int free = 0;
        for (StubData.Chapter c : n.chapters) {
            if (c.price == 0 || n.is_free == 1) {
                free++;
            }
        }
        return ok(map("user_coin", u.coins, "novel_progres", n.novel_progress, "chapter_total", n.chapters.size(),
                "chapter_pay_num", pay.size(), "chapter_pay_total", total, "buy_discount", discount / 10,
                "reality_coin", reality, "freeChapter", free));
    }

    Map<String, Object> pay(StubUser u, StubData.Novel n, int type, List<Integer> chapters, int coins) {
        if (coins > u.coins) {
            return fail("402", "书币余额不足，请先充值");
        }
        u.coins -= coins;
        if (type == 1 && n.is_long == 2) {
            u.bought_novels.add(n.id());
        }
        Set<Integer> bought = u.bought_chapters.get(n.id());
        if (bought == null) {
            bought = new TreeSet<>();
            u.bought_chapters.put(n.id(), bought);
        }
        bought.addAll(chapters);
        StubUser.Purchase p = new StubUser.Purchase();
        p.transaction_type = type;
        p.novel_id = n.id();
        p.chapter_num = chapters.size();
        p.coins = coins;
        p.time = now();
        u.purchases.add(p);
        for (StubUser master : server.users().values()) {   // the master earns its share of what a student spends
            if (master.students.contains(u)) {
                master.profit += coins * StubData.MASTER_SHARE;
                master.earnings.add(p);
            }
        }
        return ok(map("user_coin", u.coins, "chapter_list", chapters));
    }

    private Map<String, Object> buyChapter(StubUser u, StubData.Novel n, int num) {
        if (n.chapter(num) == null) {
            return fail("404", "章节不存在");
        }
        if (readable(u, n, num)) {
            return fail("409", "本章无需购买");
        }
        if (n.is_long == 2) {
            return fail("400", "本书仅支持整本购买");
        }
        return pay(u, n, 2, Collections.singletonList(num), n.chapter(num).price);
    }

    /** Buys the next 'count' chapters the user can't read yet, from 'current' on. */
    private Map<String, Object> buyChapters(StubUser u, StubData.Novel n, int current, int count) {
        if (n.is_long == 2) {
            return fail("400", "本书仅支持整本购买");
        }
        List<Integer> pay = unpaid(u, n, current, n.chapters.size());
        pay = new ArrayList<>(pay.subList(0, Math.min(Math.max(count, 0), pay.size())));
        if (pay.isEmpty()) {
            return fail("409", "没有需要购买的章节");
        }
        return pay(u, n, 2, pay, discounted(priceOf(n, pay), data.discountFor(pay.size())));
    }

    private Map<String, Object> buyNovel(StubUser u, StubData.Novel n) {
        List<Integer> pay = unpaid(u, n, 1, n.chapters.size());
        if (pay.isEmpty()) {
            return fail("409", "本书无需购买");
        }
        int coins = n.is_long == 2 ? n.novel_money : discounted(priceOf(n, pay), data.discountFor(pay.size()));
        return pay(u, n, 1, pay, coins);
    }
}
