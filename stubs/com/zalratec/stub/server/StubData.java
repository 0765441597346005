// Stand-in for the app's server-side book store (the real novel server and its database, which
// can't be had here): the books, chapters, comments, hot words and banners of data.json, loaded
// once per server, plus the comments users write while the server runs.
package com.zalratec.stub.server;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StubData {

    /** What a master earns, in 元, for each coin a student of theirs spends: a tenth of the coin, at 100 coins a 元. */
    public static final double MASTER_SHARE = 0.001;

    public App app;
    public List<String> hot_words;
    public List<Discount> discounts;
    public List<Integer> chapter_options;
    public StartAd start_ad;
    public List<Theme> themes;
    public Task task;
    public List<Banner> banners;
    public List<Novel> novels;
    public List<Comment> comments;

    public static class App {
        public String app_version;
        public String app_url;
        public String version_desc;
        public int forceupdate;
    }

    /** The older version's start-page advertisement. */
    public static class StartAd {
        public int isopenad;
        public String adlitpicurl;
        public String adurl;
    }

    /** A book list of the older version's book city (Index/themeList). */
    public static class Theme {
        public String id;
        public String title;
        public List<Long> novel_ids;
    }

    /** The welfare task the older version shows (Novelinfo/getGlobalVariableInfo). */
    public static class Task {
        public String tasktitle;
        public String tasklitpic;
        public String taskurl;
    }

    public static class Discount {
        public int min_chapters;
        public int buy_discount;
    }

    public static class Banner {
        public String banner_code;
        public int content_type;
        public String content_value;
        public String content_img;
        public String content_desc;
        public int content_sort;
    }

    public static class Novel {
        public long novel_id;
        public String novel_name;
        public String author_name;
        public String channel;     // "man" or "woman": the older version's channels
        public String kind;        // the older version's category: 都市, 言情, 玄幻, 修真, 悬疑
        public String novel_img;
        public String novel_desc;
        public List<String> novel_label;
        public int novel_score;
        public long read_num;
        public int novel_progress;
        public int is_long;        // 1: sold by chapter, 2: sold as a whole book
        public int is_free;        // 1: the whole book is free
        public String free_text;
        public int novel_money;    // price of a whole-book sale
        public long update_time;
        public List<Chapter> chapters;

        public String id() {
            return String.valueOf(novel_id);
        }

        /** Chapters are numbered from 1; null when there is no such chapter. */
        public Chapter chapter(int num) {
            return num >= 1 && num <= chapters.size() ? chapters.get(num - 1) : null;
        }

        public int words() {
            int words = 0;
            for (Chapter c : chapters) {
                words += c.words();
            }
            return words;
        }
    }

    public static class Chapter {
        public String name;
        public int price;          // coins; 0 is a free chapter
        public List<String> text;  // paragraphs

        public String content() {
            return String.join("\n", text);
        }

        public int words() {
            return content().replace("\n", "").length();
        }
    }

    public static class Comment {
        public long comment_id;
        public long novel_id;
        public String user_id;
        public String user_name;
        public String user_picture;
        public float comment_score;
        public String comment_content;
        public long create_time;
        public int like_num;
        public Set<String> liked_by = new HashSet<>();
    }

    /** Reads data.json through the class loader (stubs/ is a resource folder), else from stubs/ under the working dir. */
    static StubData load() {
        try (InputStream in = open()) {
            StubData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), StubData.class);
            for (Comment c : data.comments) {
                if (c.liked_by == null) {
                    c.liked_by = new HashSet<>();
                }
            }
            return data;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server data not readable", e);
        }
    }

    private static InputStream open() throws Exception {
        InputStream in = StubData.class.getResourceAsStream("data.json");
        return in != null ? in : new FileInputStream("stubs/com/zalratec/stub/server/data.json");
    }

    public Novel novel(String novelId) {
        for (Novel n : novels) {
            if (n.id().equals(novelId)) {
                return n;
            }
        }
        return null;
    }

    public Comment comment(long commentId) {
        for (Comment c : comments) {
            if (c.comment_id == commentId) {
                return c;
            }
        }
        return null;
    }

    public List<Comment> commentsOf(String novelId) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {   // newest first
            if (String.valueOf(comments.get(i).novel_id).equals(novelId)) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    /** The discount (percent of the price paid) for buying this many chapters at once. */
    public int discountFor(int chapters) {
        int discount = 100;
        for (Discount d : discounts) {
            if (chapters >= d.min_chapters && d.buy_discount < discount) {
                discount = d.buy_discount;
            }
        }
        return discount;
    }
}
