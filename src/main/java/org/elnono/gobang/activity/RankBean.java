/*
 * Plain holder for one ranking entry, filled by Gson from the saved ranking JSON.
 */
package org.elnono.gobang.activity;

/**
 * 排行榜的一条记录
 */
public class RankBean {
    private String name;
    /**
     * Kept as text, for example "30", just as it appears in the saved JSON.
     */
    private String score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
