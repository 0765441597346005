/*
 * LitePal-persisted bookshelf entry for one novel, also Serializable. Beside identity and display
 * fields, it keeps reading state (nowChapter, nowSocll, readBegin, reading_progress) and local
 * file data (bookPath, charSet). It also holds purchase and update flags, plus isAddRack with
 * addRackTime, so a row may exist while isAddRack is false. Each accessor only stores or returns
 * its field.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class RackBookModel extends DataSupport implements Serializable {
    /**
     * LitePal maps a field named id to the row's generated primary key.
     */
    private long id;//litlepal的id
    private String novel_id;
    private String novel_name;
    private String novel_litpic;
    private String author_name;
    private String charSet;//小说编码格式
    /**
     * bookPath and charSet are only stored. This class neither opens the path nor checks that
     * charSet names a real charset.
     */
    private String bookPath;
    private int rid;
    private String reading_progress;
    private int automaticPurchase;  //是否自动购买
    private String share_url;
    private boolean isChapterUpdate;    //是否有小说更新


    private String novel_nid;
    private int nowChapter;
    /**
     * nowSocll is a String while nowChapter and readBegin are ints. The class does not relate or
     * range-check them, so any validation belongs to callers.
     */
    private String nowSocll;
    /**
     * addRackTime and isBeforRead are longs with no unit or base fixed here, and an unset value
     * reads as 0.
     */
    private long addRackTime;
    private boolean isAddRack;//是否加入到书架
    private long isBeforRead;
    private String company_type;
    private int readBegin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getReading_progress() {
        return reading_progress;
    }

    public void setReading_progress(String reading_progress) {
        this.reading_progress = reading_progress;
    }

    public int getNowChapter() {
        return nowChapter;
    }

    public long getAddRackTime() {
        return addRackTime;
    }

    public void setAddRackTime(long addRackTime) {
        this.addRackTime = addRackTime;
    }

    public void setNowChapter(int nowChapter) {
        this.nowChapter = nowChapter;
    }

    public int getReadBegin() {
        return readBegin;
    }

    public void setReadBegin(int readBegin) {
        this.readBegin = readBegin;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getCharSet() {
        return charSet;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public int getRid() {
        return rid;
    }

    public String getNowSocll() {
        return nowSocll;
    }

    public void setNowSocll(String nowSocll) {
        this.nowSocll = nowSocll;
    }

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }

    /**
     * The boolean fields use getters and setters without the "is" prefix on the setter
     * (setAddRack, setChapterUpdate). isBeforRead, by contrast, is a long with getIsBeforRead.
     */
    public boolean isAddRack() {
        return isAddRack;
    }

    public void setAddRack(boolean addRack) {
        isAddRack = addRack;
    }

    public long getIsBeforRead() {
        return isBeforRead;
    }

    public void setIsBeforRead(long isBeforRead) {
        this.isBeforRead = isBeforRead;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public int getAutomaticPurchase() {
        return automaticPurchase;
    }

    public void setAutomaticPurchase(int automaticPurchase) {
        this.automaticPurchase = automaticPurchase;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public boolean isChapterUpdate() {
        return isChapterUpdate;
    }

    public void setChapterUpdate(boolean chapterUpdate) {
        isChapterUpdate = chapterUpdate;
    }
}
