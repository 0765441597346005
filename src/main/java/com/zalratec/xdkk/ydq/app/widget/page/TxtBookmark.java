/*
 * Holds one bookmark in a book: its book, chapter, page position, a description and when it was
 * added. Equality and hashing use only novel_id, chapterName, des, chapter_num and page_num, so
 * two bookmarks at the same spot with the same description count as equal even when id, addTime,
 * readProgress or chapter_words differ.
 */
package com.zalratec.xdkk.ydq.app.widget.page;

public class TxtBookmark {
    private String id;
    public String novel_id;
    public String chapterName;
    public long addTime;
    public String readProgress;
    public String des;
    public int chapter_num;
    public int chapter_words;
    public int page_num;

    @Override
    public String toString() {
        return "TxtBookmark{" +
                "id='" + id + '\'' +
                ", novel_id='" + novel_id + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", addTime=" + addTime +
                ", readProgress='" + readProgress + '\'' +
                ", des='" + des + '\'' +
                ", chapter_num=" + chapter_num +
                ", chapter_words=" + chapter_words +
                ", page_num=" + page_num +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TxtBookmark)) return false;

        TxtBookmark that = (TxtBookmark) o;

        if (chapter_num != that.chapter_num) return false;
        if (page_num != that.page_num) return false;
        // novel_id, chapterName and des must be non-null on this object, or equals throws
        // NullPointerException; hashCode needs the same.
        if (!novel_id.equals(that.novel_id)) return false;
        if (!chapterName.equals(that.chapterName)) return false;
        return des.equals(that.des);
    }

    @Override
    public int hashCode() {
        // Folds in the same fields equals compares, so equal bookmarks always get equal hash
        // codes.
        int result = novel_id.hashCode();
        result = 31 * result + chapterName.hashCode();
        result = 31 * result + des.hashCode();
        result = 31 * result + chapter_num;
        result = 31 * result + page_num;
        return result;
    }
}
