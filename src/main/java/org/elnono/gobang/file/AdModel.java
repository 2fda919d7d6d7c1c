/*
 * Gson target for one advertisement entry, holding only its image file name.
 */
package org.elnono.gobang.file;

/**
 * 启动页广告：图片文件名（在服务器的 /Uploads/ 下）
 */
public class AdModel {
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }
}
