// Stand-in for the older version's server API (paths such as /UserAccount/visitorRegisterOrLogin
// on several hosts, which can't be had here): answered from the same books and users as MainApi,
// in the older shape {"code": 200, "msg": ..., "data": ...}; a paged list is data {"lists": [...],
// "total_page": n}; code 300 asks the app to log in again, 400 refuses.
package com.zalratec.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class OldApi {

    private static final int PAGE = 20;

    private final StubServer server;
    private final MainApi main;
    private final StubData data;

    OldApi(StubServer server, MainApi main) {
        this.server = server;
        this.main = main;
        this.data = server.data();
    }

    private static Map<String, Object> ok(Object data) {
        return MainApi.map("code", 200, "msg", "成功", "data", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return MainApi.map("code", code, "msg", msg);
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, Object> paged(List<?> all, int page) {
        return MainApi.map("lists", MainApi.page(all, Math.max(page, 1) - 1, PAGE),
                "total_page", Math.max(1, (all.size() + PAGE - 1) / PAGE));
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** The older discount: tenths of the price paid, as a string ("10" is no discount, "8.5"). */
    private static String tenths(int percent) {
        return percent % 10 == 0 ? String.valueOf(percent / 10) : String.valueOf(percent / 10.0);
    }

    /** The answer for an older path, or null when the path is not one of the older API's. */
    Object handle(String path, Map<String, String> p) {
        String[] parts = path.replaceAll("/+", "/").split("/");
        if (parts.length < 3) {
            return null;
        }
        String action = parts[parts.length - 2] + "/" + parts[parts.length - 1];
        StubUser u = server.userOf(p.get("token"));
        String novelId = p.containsKey("novel_id") ? p.get("novel_id") : p.get("novel_nid");
        StubData.Novel n = novelId == null ? null : data.novel(novelId.trim());
        int page = num(p, "page", 1);
        switch (action) {   // answers that need no user
            case "UserAccount/visitorRegisterOrLogin": return login(p);
            case "Novelinfo/getGlobalVariableInfo": return ok(MainApi.map("tasktitle", data.task.tasktitle,
                    "tasklitpic", server.abs(data.task.tasklitpic), "taskurl", server.abs(data.task.taskurl),
                    "app_version", data.app.app_version, "app_url", server.abs(data.app.app_url),
                    "version_desc", data.app.version_desc, "forceupdate", data.app.forceupdate));
            case "Novelinfo/getIsopenadInfo": return ok(MainApi.map("isopenad", data.start_ad.isopenad,
                    "adlitpicurl", server.abs(data.start_ad.adlitpicurl), "adurl", server.abs(data.start_ad.adurl)));
            case "Index/getIndexThreeKindsByType": {
                int type = num(p, "type", 1);
                return ok(paged(books(type == 3 ? null : type == 1 ? "都市" : "言情", null, type == 3, false), page));
            }
            case "Index/getIndexRedText": return ok(books(null, "1".equals(p.get("type")) ? "woman" : "man", false, false));
            case "Man/getManMore": {
                String[] kinds = {null, null, "都市", "玄幻", "修真", "悬疑"};
                int type = num(p, "type", 1);
                return ok(paged(books(type >= 1 && type <= 5 ? kinds[type] : null, "man", false, false), page));
            }
            case "Woman/getWomanMore": return ok(paged(books(null, "woman", false, false), page));
            case "Index/getIndexFreeInfo": return ok(paged(books(null, null, false, true), page));
            case "Index/getIndexFree": return ok(MainApi.map("date_today", todayStart(), "lists", books(null, null, false, true)));
            case "Index/themeList": return theme(p.get("id"), page);
            case "Novelinfo/getNoveldetailByNid": return n == null ? noNovel() : detail(n, u);
            case "Novelinfo/getChapterLists": return n == null ? noNovel() : chapters(n, u, page, !"2".equals(p.get("rank_type")));
        }
        if (!isOldAction(action)) {
            return null;
        }
        if (u == null) {
            return fail(300, "登录已失效，请重新登录");
        }
        switch (action) {
            case "UserCenter/getUserInfoByToken": return userInfo(u);
            case "UserCenter/getUserGiveList": return giveList(u, page);
            case "UserCenter/getBuyRecordTotal": return ok(u.purchases.size());
            case "UserCenter/changePhoneGetCodeByPhone": return phoneCode(u, p.get("phone"));
            case "Invitation/isSign": return u.sign_days.contains(today()) ? MainApi.map("code", 200, "msg", "今日已签到")
                    : fail(500, "今日未签到");
            case "Invitation/sign": return sign(u);
            case "Invitation/bindMaster": return bindMaster(u, p.get("master_id"));
            case "Tasks/getQrcodeandsignature": {
                StubData.Novel book = data.novel(String.valueOf(p.get("nid")));
                return book == null ? noNovel() : ok(MainApi.map("signature", server.abs("/img/share/sign_" + book.id() + ".png"),
                        "qrcodeurl", server.abs("/img/qrcode_" + u.user_id + "_" + book.id() + ".png"),
                        "novel_litpic", server.abs(book.novel_img), "second_title", book.novel_desc, "nid", book.id()));
            }
            case "Tasks/getapprenticeQrinfo": return ok(MainApi.map("signature", server.abs("/img/invite_apprentice.png"),
                    "qrcodeurl", server.abs("/img/qrcode_" + u.user_id + ".png")));
            case "BookShelf/getMyBookShelfList": return shelf(u);
            case "BookShelf/getTodayFreeList": return ok(MainApi.map("date_today", todayStart(), "lists", books(null, null, false, true)));
            case "BookShelf/getBookShelfRecommendInfo": return recommend(u);
            case "BookShelf/delMyBookShelf": {
                for (String id : String.valueOf(p.get("ids")).split(",")) {
                    u.shelf.remove(id.trim());
                }
                u.bookshelf_time = MainApi.now();
                return ok(null);
            }
            case "Novelinfo/addBooksByNid": {
                if (n == null) {
                    return noNovel();
                }
                if (!u.shelf.containsKey(n.id())) {
                    u.shelf.put(n.id(), System.currentTimeMillis());
                }
                u.bookshelf_time = MainApi.now();
                return ok(null);
            }
            case "Novelinfo/addEvaluateFabulous": return like(u, p.get("evaluate_id"));
        }
        if (n == null) {
            return noNovel();
        }
        switch (action) {
            case "Buychapter/getSingleCharterMoney": {
                StubData.Chapter c = n.chapter(num(p, "num", 0));
                return c == null ? fail(400, "章节不存在") : ok(MainApi.map("chapter_name", c.name,
                        "chapter_money", main.readable(u, n, num(p, "num", 0)) ? 0 : c.price, "beans_coin", u.coins, "give_coin", 0));
            }
            case "Buychapter/getBuyChapterMoneyInfo": return moneyInfo(u, n);
            case "Buychapter/getBuyChapterManualInfo": return ok(range(u, n, num(p, "chapter_num", 0)));
            case "Buychapter/addUserBuyChapterInfo": return buy(u, n, p);
        }
        return null;
    }

    private static boolean isOldAction(String action) {
        return action.startsWith("UserCenter/") || action.startsWith("Invitation/") || action.startsWith("Tasks/")
                || action.startsWith("BookShelf/") || action.startsWith("Novelinfo/") || action.startsWith("Buychapter/");
    }

    private static Map<String, Object> noNovel() {
        return fail(400, "小说不存在");
    }

    private static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    // ---------------------------------------------------------------- users

    /** A tourist account per device, the same one the main API's U001 gives that device. */
    private Map<String, Object> login(Map<String, String> p) {
        String device = p.get("device_id") == null ? "" : p.get("device_id");
        StubUser found = null;
        for (StubUser u : server.users().values()) {
            if (u.is_tourist == 1 && !device.isEmpty() && device.equals(u.device_code)) {
                found = u;
            }
        }
        if (found == null) {
            found = server.newUser();
            found.is_tourist = 1;
            found.device_code = device;
            found.user_name = "游客" + found.user_id;
        }
        if (found.token == null) {
            found.token = UUID.randomUUID().toString().replace("-", "");
        }
        Map<String, Object> answer = ok(MainApi.map("user_id", found.user_id));
        answer.put("token", found.token);
        return answer;
    }

    private Map<String, Object> userInfo(StubUser u) {
        Map<String, Object> answer = ok(MainApi.map("id", u.user_id, "user_id", u.user_id, "user_name", u.user_name,
                "user_litpic", u.user_img, "user_sex", String.valueOf(u.user_sex), "bind_phone", u.phone_no,
                "beans_coin", String.valueOf(u.coins), "give_coin", "0", "total_revenue", String.format("%.2f", u.profit),
                "iscount", "0", "count_time", String.valueOf(u.read_task_days.size()), "isOwn", u.banding_time > 0 ? "1" : "0",
                "total_disciple", String.valueOf(u.students.size()), "type", u.is_tourist == 1 ? "1" : "2",
                "jump_link", server.abs("/share/invite?uid=" + u.user_id)));
        answer.put("picinfo", MainApi.map("litpic", server.abs("/img/invite_apprentice.png")));
        return answer;
    }

    /** Makes u an apprentice of the user whose id is masterId (once; not of oneself). */
    private Map<String, Object> bindMaster(StubUser u, String masterId) {
        StubUser master = masterId == null ? null : server.users().get(masterId.trim());
        if (master == null || master == u) {
            return fail(400, master == null ? "邀请码不存在" : "不能绑定自己");
        }
        if (u.banding_time > 0) {
            return fail(400, "已绑定过师傅");
        }
        u.banding_time = MainApi.now();
        master.students.add(u);
        return MainApi.map("code", 200, "msg", "绑定成功");
    }

    private Map<String, Object> giveList(StubUser u, int page) {
        List<Object> list = new ArrayList<>();
        for (int i = u.coin_records.size() - 1; i >= 0; i--) {
            StubUser.CoinRecord r = u.coin_records.get(i);
            if (r.coin_type == 1) {
                list.add(MainApi.map("coin_desc", r.coin_desc, "coin_num", r.coin_num, "present_time", r.present_time));
            }
        }
        return ok(paged(list, page));
    }

    private Map<String, Object> phoneCode(StubUser u, String phone) {
        if (phone == null || u.phone_no.isEmpty() || !phone.equals(u.phone_no)) {
            return fail(400, "手机号与绑定的手机号不一致");
        }
        u.sms_phone = phone;
        u.sms_code = String.format("%06d", new java.util.Random().nextInt(1000000));
        System.out.println("[stub-server] SMS to " + phone + ": verification code " + u.sms_code);
        return ok(null);
    }

    /** Signing in is counted; it grants no coins (the stand-in's only source of coins is a test). */
    private Map<String, Object> sign(StubUser u) {
        if (!u.sign_days.add(today())) {
            return fail(600, "今日已签到");
        }
        int count = 0;
        Calendar day = Calendar.getInstance();
        while (u.sign_days.contains(new SimpleDateFormat("yyyyMMdd").format(day.getTime()))) {
            count++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        Map<String, Object> answer = MainApi.map("code", 200, "msg", "签到成功");
        answer.put("coins", 0);
        answer.put("count", count);
        return answer;
    }

    private Map<String, Object> like(StubUser u, String commentId) {
        StubData.Comment c;
        try {
            c = data.comment(Long.parseLong(String.valueOf(commentId).trim()));
        } catch (NumberFormatException e) {
            c = null;
        }
        if (c == null) {
            return fail(400, "评论不存在");
        }
        if (!c.liked_by.add(u.user_id)) {
            return fail(400, "已经点过赞了");
        }
        c.like_num++;
        return ok(null);
    }

    // ---------------------------------------------------------------- books

    /** A book in the older NovelInfoModel shape. */
    private Map<String, Object> book(StubData.Novel n) {
        StubData.Chapter last = n.chapters.get(n.chapters.size() - 1);
        return MainApi.map("novel_id", n.id(), "novel_nid", n.id(), "novel_name", n.novel_name,
                "novel_litpic", server.abs(n.novel_img), "author_name", n.author_name, "novel_desc", n.novel_desc,
                "label_name", String.join(" ", n.novel_label), "number_words", String.valueOf(n.words()),
                "novel_score", String.valueOf(n.novel_score), "progress", String.valueOf(n.novel_progress),
                "read_num", String.valueOf(n.read_num), "chapter_rid", String.valueOf(n.chapters.size()),
                "chapter_rname", last.name, "update_time", String.valueOf(n.update_time),
                "novel_coin", String.valueOf(n.novel_money), "free_type", String.valueOf(n.is_free),
                "isbooks", n.is_long == 2 ? "1" : "0", "company_type", "1", "company_name", "",
                "share_url", server.abs("/share/novel?nid=" + n.id()), "discount_type", "0", "ispreferential", "0",
                "iscount", "0", "pv", String.valueOf(n.read_num));
    }

    /** Books of a category and/or channel, or the free ones, most read first. */
    private List<Object> books(String kind, String channel, boolean finished, boolean free) {
        List<StubData.Novel> sorted = new ArrayList<>(data.novels);
        Collections.sort(sorted, (a, b) -> Long.compare(b.read_num, a.read_num));
        List<Object> list = new ArrayList<>();
        for (StubData.Novel n : sorted) {
            if ((kind == null || kind.equals(n.kind)) && (channel == null || channel.equals(n.channel))
                    && (!finished || n.novel_progress == 1) && (!free || n.is_free == 1)) {
                list.add(book(n));
            }
        }
        return list;
    }

    private Map<String, Object> theme(String id, int page) {
        for (StubData.Theme t : data.themes) {
            if (t.id.equals(id)) {
                List<Object> list = new ArrayList<>();
                for (long novelId : t.novel_ids) {
                    list.add(book(data.novel(String.valueOf(novelId))));
                }
                return ok(paged(list, page));
            }
        }
        return fail(400, "专题不存在");
    }

    private Map<String, Object> detail(StubData.Novel n, StubUser u) {
        List<Object> comments = new ArrayList<>();
        for (StubData.Comment c : data.commentsOf(n.id())) {
            Map<String, Object> m = book(n);
            m.put("user_name", c.user_name);
            m.put("user_litpic", server.abs(c.user_picture));
            m.put("evaluate_desc", c.comment_content);
            m.put("score", String.valueOf(c.comment_score));
            m.put("number_points", String.valueOf(c.like_num));
            m.put("evaluate_time", String.valueOf(c.create_time));
            m.put("evaluate_id", String.valueOf(c.comment_id));
            m.put("isfabulous", u != null && c.liked_by.contains(u.user_id) ? "1" : "0");
            comments.add(m);
        }
        List<Object> similar = new ArrayList<>();
        for (StubData.Novel other : data.novels) {
            if (other != n) {
                similar.add(book(other));
            }
        }
        return ok(MainApi.map("novel_info", book(n), "evaluate_lists", comments, "similar_books", similar, "total_page", 1));
    }

    private Map<String, Object> chapters(StubData.Novel n, StubUser u, int page, boolean ascending) {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= n.chapters.size(); i++) {
            StubData.Chapter c = n.chapter(i);
            list.add(MainApi.map("novel_nid", n.id(), "chapter_name", c.name, "chapter_num", i, "company_type", "1",
                    "isfree", main.readable(u, n, i) ? "0" : "1", "chapter_coin", c.price,
                    "user_iscount", "0", "user_isvip", u != null && u.vip_end > MainApi.now() ? "1" : "0",
                    "beans_coin", String.valueOf(u == null ? 0 : u.coins), "free_type", String.valueOf(n.is_free), "ismonthly", "0"));
        }
        if (!ascending) {
            Collections.reverse(list);
        }
        Map<String, Object> body = paged(list, page);
        body.put("free_type", n.is_free);
        body.put("count", n.chapters.size());
        return ok(body);
    }

    private Map<String, Object> shelf(StubUser u) {
        List<Object> list = new ArrayList<>();
        for (String id : u.shelf.keySet()) {
            StubData.Novel n = data.novel(id);
            StubUser.ReadRecord r = u.records.get(id);
            list.add(MainApi.map("novel_id", n.id(), "novel_nid", n.id(), "novel_name", n.novel_name,
                    "novel_litpic", server.abs(n.novel_img), "author_name", n.author_name, "rid", n.chapters.size(),
                    "reading_progress", r != null ? r.read_progress : "0", "company_type", "1",
                    "share_url", server.abs("/share/novel?nid=" + n.id())));
        }
        return ok(list);
    }

    private Map<String, Object> recommend(StubUser u) {
        for (Object o : books(null, null, false, false)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> b = (Map<String, Object>) o;
            if (!u.shelf.containsKey(String.valueOf(b.get("novel_id")))) {
                return ok(MainApi.map("recommend_desc", "为你推荐《" + b.get("novel_name") + "》：" + b.get("novel_desc"),
                        "novel_id", b.get("novel_id")));
            }
        }
        return fail(400, "暂无推荐");
    }

    // ---------------------------------------------------------------- prices and purchases

    /** The first 'count' chapters the user can't read yet (all of them for count <= 0) and what they cost. */
    private Map<String, Object> range(StubUser u, StubData.Novel n, int count) {
        List<Integer> pay = firstUnread(u, n, count);
        int total = 0;
        for (int num : pay) {
            total += n.chapter(num).price;
        }
        int discount = data.discountFor(pay.size());
        return MainApi.map("chapter_after_num", String.valueOf(pay.size()), "chapter_gratis_num", String.valueOf(readableCount(u, n)),
                "chapter_pay_num", String.valueOf(pay.size()), "should_beans_coin", String.valueOf(total),
                "present_price", String.valueOf((total * discount + 99) / 100), "buy_discount", tenths(discount),
                "beans_coin", String.valueOf(u.coins), "give_coin", "0");
    }

    private List<Integer> firstUnread(StubUser u, StubData.Novel n, int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= n.chapters.size() && (count <= 0 || list.size() < count); i++) {
            if (!main.readable(u, n, i)) {
                list.add(i);
            }
        }
        return list;
    }

    private int readableCount(StubUser u, StubData.Novel n) {
        int count = 0;
        for (int i = 1; i <= n.chapters.size(); i++) {
            if (main.readable(u, n, i)) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> moneyInfo(StubUser u, StubData.Novel n) {
        Map<String, Object> whole = range(u, n, 0);
        List<Object> allGratis = new ArrayList<>();
        if (firstUnread(u, n, 0).isEmpty()) {   // nothing to buy: every chapter downloads free
            allGratis.add(MainApi.map("chapter_gratis_num", String.valueOf(n.chapters.size()), "should_beans_coin", "0",
                    "beans_coin", String.valueOf(u.coins)));
        }
        List<Object> custom = new ArrayList<>();
        int unread = firstUnread(u, n, 0).size();
        for (int option : data.chapter_options) {
            if (option < unread) {
                custom.add(range(u, n, option));
            }
        }
        return ok(MainApi.map("all_gratis", allGratis,
                "chapter_gratis_info", MainApi.map("chapter_gratis_num", String.valueOf(readableCount(u, n)),
                        "should_beans_coin", "0", "beans_coin", String.valueOf(u.coins), "give_coin", "0"),
                "chapter_custom_info", custom, "chapter_whole_info", whole));
    }

    /**
     * buy_type 1: the chapters the user can already read (free ones); 2: buys the first
     * chapter_after_num chapters not yet readable; 3: one chapter, bought if need be. Answers the
     * download address of each chapter the user then can read.
     */
    private Map<String, Object> buy(StubUser u, StubData.Novel n, Map<String, String> p) {
        List<Integer> chapters = new ArrayList<>();
        List<Integer> toBuy = new ArrayList<>();
        switch (num(p, "buy_type", 0)) {
            case 1:
                for (int i = 1; i <= n.chapters.size(); i++) {
                    if (main.readable(u, n, i)) {
                        chapters.add(i);
                    }
                }
                break;
            case 2: {
                toBuy = firstUnread(u, n, Math.max(1, num(p, "chapter_after_num", 0)));
                int last = toBuy.isEmpty() ? n.chapters.size() : toBuy.get(toBuy.size() - 1);
                for (int i = 1; i <= last; i++) {
                    chapters.add(i);
                }
                break;
            }
            case 3: {
                int single = num(p, "chapter_single_num", 0);
                if (n.chapter(single) == null) {
                    return fail(400, "章节不存在");
                }
                if (!main.readable(u, n, single)) {
                    toBuy.add(single);
                }
                chapters.add(single);
                break;
            }
            default:
                return fail(400, "购买类型不正确");
        }
        if (!toBuy.isEmpty()) {
            if (n.is_long == 2) {
                return fail(400, "本书仅支持整本购买");
            }
            int total = 0;
            for (int num : toBuy) {
                total += n.chapter(num).price;
            }
            Map<String, Object> paid = main.pay(u, n, 2, toBuy, (total * data.discountFor(toBuy.size()) + 99) / 100);
            if (!"200".equals(paid.get("ret_code"))) {
                return fail(400, String.valueOf(paid.get("ret_msg")));
            }
        }
        List<Object> list = new ArrayList<>();
        for (int num : chapters) {
            list.add(MainApi.map("num", String.valueOf(num), "novel_name", n.novel_name, "chapter_name", n.chapter(num).name,
                    "chapter_download_url", server.abs("/chapter/" + n.id() + "/" + num + ".txt?uid=" + u.user_id)));
        }
        return ok(list);
    }

    /** A chapter file for a download address of buy(); null when there is no such chapter or it is not the user's to read. */
    String chapterText(String path, Map<String, String> p) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[3].endsWith(".txt")) {
            return null;
        }
        StubData.Novel n = data.novel(parts[2]);
        StubUser u = p.get("uid") == null ? null : server.users().get(p.get("uid"));
        int num;
        try {
            num = Integer.parseInt(parts[3].substring(0, parts[3].length() - 4));
        } catch (NumberFormatException e) {
            return null;
        }
        if (n == null || !main.readable(u, n, num)) {
            return null;
        }
        return n.chapter(num).name + "\n" + n.chapter(num).content();
    }
}
