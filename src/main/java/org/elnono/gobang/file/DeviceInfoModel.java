/*
 * Holds a snapshot of device and build properties as plain text, one string field per property,
 * each read and written through a matching getter and setter pair. Nothing in the class fills or
 * checks the values, so whatever code builds an instance sets the fields it needs, and any field
 * left unset stays null. Because it implements Serializable, the whole record can go through Java
 * object serialization as a single unit.
 */
package org.elnono.gobang.file;

import java.io.Serializable;

/**
 * Every field is a String and none is transient, so Java serialization writes all nineteen fields;
 * that works because String is itself serializable.
 */
public class DeviceInfoModel implements Serializable {

    /**
     * Fields have package-private access, so other classes in this package can read or assign them
     * directly without going through the setters.
     */
    String device_hardWare;//硬件名称
    String device_display;//SDK、内部版本
    String device_board;//主板
    String device_bootloader;//系统启动程序版本号
    String device_brand;//系统定制商
    String device_cpuAbi;//cpu指令集
    String device_msg;//备注
    String device_radioVersion;//无线版本
    String device_fingerPrint;//系统版本
    String device_host;//HOST
    String device_changeId;//内部修订版本
    String device_manufacturer;//硬件制造商
    String device_model;//型号
    String device_serial;//硬件序列号
    String device_product;//手机产品名
    String device_tags;//系统版本修订信息
    /**
     * The time is kept as text with no format fixed here, so sorting or comparing records by it
     * only works if the callers agree on one format.
     */
    String device_time;//时间
    String device_type;//版本类型
    String device_user;//user


    public String getDevice_hardWare() {
        return device_hardWare;
    }

    /**
     * Setters store the argument as given, with no trimming or null check, so passing null clears
     * the value.
     */
    public void setDevice_hardWare(String device_hardWare) {
        this.device_hardWare = device_hardWare;
    }

    public String getDevice_display() {
        return device_display;
    }

    public void setDevice_display(String device_display) {
        this.device_display = device_display;
    }

    public String getDevice_board() {
        return device_board;
    }

    public void setDevice_board(String device_board) {
        this.device_board = device_board;
    }

    public String getDevice_bootloader() {
        return device_bootloader;
    }

    public void setDevice_bootloader(String device_bootloader) {
        this.device_bootloader = device_bootloader;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_cpuAbi() {
        return device_cpuAbi;
    }

    public void setDevice_cpuAbi(String device_cpuAbi) {
        this.device_cpuAbi = device_cpuAbi;
    }

    public String getDevice_msg() {
        return device_msg;
    }

    public void setDevice_msg(String device_msg) {
        this.device_msg = device_msg;
    }

    public String getDevice_radioVersion() {
        return device_radioVersion;
    }

    public void setDevice_radioVersion(String device_radioVersion) {
        this.device_radioVersion = device_radioVersion;
    }

    public String getDevice_fingerPrint() {
        return device_fingerPrint;
    }

    public void setDevice_fingerPrint(String device_fingerPrint) {
        this.device_fingerPrint = device_fingerPrint;
    }

    public String getDevice_host() {
        return device_host;
    }

    public void setDevice_host(String device_host) {
        this.device_host = device_host;
    }

    public String getDevice_changeId() {
        return device_changeId;
    }

    public void setDevice_changeId(String device_changeId) {
        this.device_changeId = device_changeId;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_serial() {
        return device_serial;
    }

    public void setDevice_serial(String device_serial) {
        this.device_serial = device_serial;
    }

    public String getDevice_product() {
        return device_product;
    }

    public void setDevice_product(String device_product) {
        this.device_product = device_product;
    }

    public String getDevice_tags() {
        return device_tags;
    }

    public void setDevice_tags(String device_tags) {
        this.device_tags = device_tags;
    }

    public String getDevice_time() {
        return device_time;
    }

    public void setDevice_time(String device_time) {
        this.device_time = device_time;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    /**
     * Getters return the stored reference directly; since String is immutable, a caller cannot
     * change the record through the returned value.
     */
    public String getDevice_user() {
        return device_user;
    }

    public void setDevice_user(String device_user) {
        this.device_user = device_user;
    }
}
