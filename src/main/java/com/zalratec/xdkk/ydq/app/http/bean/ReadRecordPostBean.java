/*
 * Batches reading records: the outer bean holds a list of ReadinfoListBean entries, and each entry
 * gives a novel id, a read time, a String progress, a chapter number and its word count. The list
 * starts null rather than empty, so a caller must set a list before adding entries.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

import java.util.List;

public class ReadRecordPostBean {
    private List<ReadinfoListBean> readinfo_list;

    /**
     * Returns the stored list itself rather than a copy, so adding to the result changes this
     * bean.
     */
    public List<ReadinfoListBean> getReadinfo_list() {
        return readinfo_list;
    }

    public void setReadinfo_list(List<ReadinfoListBean> readinfo_list) {
        this.readinfo_list = readinfo_list;
    }

    /**
     * Static, so entries can be built with new ReadRecordPostBean.ReadinfoListBean() without an
     * outer instance.
     */
    public static class ReadinfoListBean {

        private String novel_id;
        private long read_time;
        /**
         * Kept as a String, so a caller holding a number must convert it; for example,
         * String.valueOf(0.5) gives "0.5".
         */
        private String read_progress;
        private int chapter_num;
        private int chapter_words;

        public String getNovel_id() {
            return novel_id;
        }

        public void setNovel_id(String novel_id) {
            this.novel_id = novel_id;
        }

        public long getRead_time() {
            return read_time;
        }

        public void setRead_time(long read_time) {
            this.read_time = read_time;
        }

        public String getRead_progress() {
            return read_progress;
        }

        public void setRead_progress(String read_progress) {
            this.read_progress = read_progress;
        }

        public int getChapter_num() {
            return chapter_num;
        }

        public void setChapter_num(int chapter_num) {
            this.chapter_num = chapter_num;
        }

        public int getChapter_words() {
            return chapter_words;
        }

        public void setChapter_words(int chapter_words) {
            this.chapter_words = chapter_words;
        }
    }
}
