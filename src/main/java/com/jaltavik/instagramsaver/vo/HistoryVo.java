/*
 * Keeps one saved history record as a Realm model with 25 stored fields: six text fields (title,
 * image, video and page URLs, resource link, hash tags), integer id, type and date, and eight
 * backInt plus eight backStr slots. Every public getter and setter goes through a realmGet,
 * realmSet or set*2 accessor rather than touching a field. An unmanaged instance therefore reads
 * and writes its own fields, while a managed proxy subclass overrides those same accessors to use
 * its database row. The constructor binds that proxy before any accessor can run.
 */
package com.jaltavik.instagramsaver.vo;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import unnamed.HistoryVoRealmProxyInterface;

public class HistoryVo extends RealmObject implements HistoryVoRealmProxyInterface {
    /**
     * The accessors are the only code here that touches these fields. The proxy overrides every
     * one of those accessors, so on a managed object the fields keep their Java defaults and the
     * row holds the data.
     */
    private String title;
    private String imgUrl;
    private String videoUrl;
    private String url;
    private String resLink;
    private String hashTags;
    private int id;
    private int type;
    private long date;
    private int backInt1;
    private int backInt2;
    private int backInt3;
    private int backInt4;
    private int backInt5;
    private int backInt6;
    private int backInt7;
    private int backInt8;
    private String backStr1;
    private String backStr2;
    private String backStr3;
    private String backStr4;
    private String backStr5;
    private String backStr6;
    private String backStr7;
    private String backStr8;

    /**
     * Runs before any subclass constructor body. A proxy instance therefore has its realm, row and
     * column info in place here, and HistoryVoRealmProxy's own constructor relies on that.
     */
    public HistoryVo() {
        // managed proxies attach their realm state while being constructed
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).injectProxyState();
        }
    }

    //getter or setter--------------------------------

    public int getBackInt1() {
        // Calls the accessor rather than the field, so a managed object returns its row value.
        return realmGetBackInt1();
    }

    public String getBackStr4() {
        return realmGetBackStr4();
    }

    public long getDate() {
        return realmGetDate();
    }

    /**
     * Alias that calls the public getter, so a proxy's override of realmGetBackInt1 still decides
     * the value.
     */
    public int getBackInt1Value() {
        return getBackInt1();
    }

    public String getBackStr4Value() {
        return getBackStr4();
    }

    /**
     * Passes through realmSetDate, which a proxy turns into a write to its date column.
     */
    public void setDate(long date) {
        realmSetDate(date);
    }

    public void setBackInt1(int backInt1) {
        realmSetBackInt1(backInt1);
    }

    /**
     * Alias that calls setBackInt1, so a managed object still writes its row through
     * realmSetBackInt1.
     */
    public void setBackInt1Value(int backInt1) {
        setBackInt1(backInt1);
    }

    public String getHashTags() {
        return realmGetHashTags();
    }

    /**
     * The text setters and setType route through the set*2 methods. The proxy overrides those
     * methods to write its row.
     */
    public void setHashTags(String hashTags) {
        setHashTags2(hashTags);
    }

    public String getImgUrl() {
        return realmGetImgUrl();
    }

    public void setImgUrl(String imgUrl) {
        setImgUrl2(imgUrl);
    }

    public String getResLink() {
        return realmGetResLink();
    }

    public void setResLink(String resLink) {
        setResLink2(resLink);
    }

    public String getTitle() {
        return realmGetTitle();
    }

    public void setTitle(String title) {
        setTitle2(title);
    }

    public int getType() {
        return realmGetType();
    }

    public void setType(int type) {
        setType2(type);
    }

    public String getUrl() {
        return realmGetUrl();
    }

    public void setUrl(String url) {
        setUrl2(url);
    }

    public String getVideoUrl() {
        return realmGetVideoUrl();
    }

    public void setVideoUrl(String videoUrl) {
        setVideoUrl2(videoUrl);
    }

    @Override
    public String toString() {
        // Uses the realmGet accessors, so on a managed object each value comes from the row and
        // passes the same realm validity check as the getters. Only five of the fields are
        // printed.
        return "HistoryVo{" +
                "title='" + realmGetTitle() + '\'' +
                ", imgUrl='" + realmGetImgUrl() + '\'' +
                ", videoUrl='" + realmGetVideoUrl() + '\'' +
                ", type=" + realmGetType() +
                ", date=" + realmGetDate() +
                '}';
    }

    /**
     * Unmanaged accessors: each realmGet method returns its field as is, including null for an
     * unset string.
     */
    @Override
    public String realmGetBackStr7() {
        return backStr7;
    }

    @Override
    public String realmGetBackStr8() {
        return backStr8;
    }

    @Override
    public long realmGetDate() {
        return date;
    }

    @Override
    public String realmGetHashTags() {
        return hashTags;
    }

    @Override
    public int realmGetId() {
        return id;
    }

    @Override
    public String realmGetImgUrl() {
        return imgUrl;
    }

    @Override
    public String realmGetResLink() {
        return resLink;
    }

    @Override
    public String realmGetTitle() {
        return title;
    }

    @Override
    public int realmGetType() {
        return type;
    }

    @Override
    public String realmGetUrl() {
        return url;
    }

    @Override
    public String realmGetVideoUrl() {
        return videoUrl;
    }

    /**
     * realmSetDate, realmSetBackInt1 and the set*2 methods assign the field directly. Nothing here
     * rejects null for the string fields.
     */
    public void realmSetDate(long date) {
        this.date = date;
    }

    public void realmSetBackInt1(int backInt1) {
        this.backInt1 = backInt1;
    }

    public void setType2(int type) {
        this.type = type;
    }

    public void setHashTags2(String hashTags) {
        this.hashTags = hashTags;
    }

    public void setImgUrl2(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setResLink2(String resLink) {
        this.resLink = resLink;
    }

    public void setTitle2(String title) {
        this.title = title;
    }

    public void setUrl2(String url) {
        this.url = url;
    }

    public void setVideoUrl2(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int realmGetBackInt1() {
        return backInt1;
    }

    @Override
    public int realmGetBackInt2() {
        return backInt2;
    }

    @Override
    public int realmGetBackInt3() {
        return backInt3;
    }

    @Override
    public int realmGetBackInt4() {
        return backInt4;
    }

    @Override
    public int realmGetBackInt5() {
        return backInt5;
    }

    @Override
    public int realmGetBackInt6() {
        return backInt6;
    }

    @Override
    public int realmGetBackInt7() {
        return backInt7;
    }

    @Override
    public int realmGetBackInt8() {
        return backInt8;
    }

    @Override
    public String realmGetBackStr1() {
        return backStr1;
    }

    @Override
    public String realmGetBackStr2() {
        return backStr2;
    }

    @Override
    public String realmGetBackStr3() {
        return backStr3;
    }

    @Override
    public String realmGetBackStr4() {
        return backStr4;
    }

    @Override
    public String realmGetBackStr5() {
        return backStr5;
    }

    @Override
    public String realmGetBackStr6() {
        return backStr6;
    }
}
