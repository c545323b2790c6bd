/*
 * Maps one row of the "record" table to a plain object. Each field is bound to the column named in
 * its annotation, and the getters and setters only read and write those fields, without checks.
 */
package com.jallalor.mds.sdk.maintaincase.db;

import com.jallalor.mds.sdk.dbutils.db.annotation.Column;
import com.jallalor.mds.sdk.dbutils.db.annotation.Table;

@Table(name = "record")
public class CaseRecordItem {
    /**
     * Key column, flagged autoGen in its annotation; a new item whose id is never set holds the
     * int default of zero.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "content")
    private String content;

    @Column(name = "channel")
    private String channel;

    @Column(name = "page")
    private int page;

    /**
     * Held as a long, so values beyond the int range still fit.
     */
    @Column(name = "time")
    private long time;

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public long getTime() {
        return time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
