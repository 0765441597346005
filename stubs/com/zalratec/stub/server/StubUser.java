// Stand-in for one account on the app's server (the real user database can't be had here): what
// the stand-in server keeps per user while it runs. Fields are public so that a test can read the
// state (and, from test code only, give the user coins).
package com.zalratec.stub.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubUser {

    public final String user_id;
    public int is_tourist;
    public String device_code;
    public String weixin_code;
    /** The older API's token (UserAccount/visitorRegisterOrLogin). */
    public String token;
    public String user_name;
    public String user_img = "";
    public int user_sex;
    public String user_age = "";
    public String user_city = "";
    public String phone_no = "";
    public long update_time;

    /** Coins start at 0; recharging never completes here (the billing stand-in answers unpaid). */
    public int coins;
    public double profit;
    public long vip_end;

    /** novel_id -> time it was put on the shelf (ms). */
    public final Map<String, Long> shelf = new LinkedHashMap<>();
    public long bookshelf_time;
    /** novel_id -> last reading record the app uploaded. */
    public final Map<String, ReadRecord> records = new LinkedHashMap<>();
    /** novel_id -> chapter numbers bought. */
    public final Map<String, Set<Integer>> bought_chapters = new LinkedHashMap<>();
    public final Set<String> bought_novels = new HashSet<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<CoinRecord> coin_records = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<StubUser> students = new ArrayList<>();
    /** The students' purchases this user earned a share of (StubData.MASTER_SHARE). */
    public final List<Purchase> earnings = new ArrayList<>();
    public long banding_time;
    public final Set<String> read_task_days = new HashSet<>();
    /** Days (yyyyMMdd) the user signed in on (older API Invitation/sign). */
    public final Set<String> sign_days = new HashSet<>();
    public String app_version;
    public final Set<String> awarded_versions = new HashSet<>();
    public String sms_phone;
    public String sms_code;

    public StubUser(String userId) {
        this.user_id = userId;
    }

    public static class ReadRecord {
        public String novel_id;
        public long read_time;
        public String read_progress;
        public int chapter_num;
        public int chapter_words;
    }

    public static class Purchase {
        public int transaction_type;   // 1: whole book, 2: chapters
        public String novel_id;
        public int chapter_num;        // chapters bought
        public int coins;
        public long time;
    }

    public static class CoinRecord {
        public int coin_type;          // 1: given, 2: recharged
        public String coin_desc;
        public int coin_num;
        public String pay_money;
        public long present_time;
    }

    /** A WeChat pay order (WP001); it stays unpaid. */
    public static class Order {
        public String prepayid;
        public String buy_type;
        public String total_fee;
        public String state = "unpaid";
        public long time;
        public long vip_begin;         // the VIP time a paid VIP order bought; 0 on other orders
        public long vip_end;
    }

    public static class Withdrawal {
        public int wd_money;
        public int wd_status;          // 0: waiting
        public long wd_time;
    }
}
