/*
 * A plain holder for one question record: TABLE and the KEY_ constants hold a table name and
 * column names as fixed strings, and each private String field with its getter and setter carries
 * one value of a record. Nothing in the class ties a constant to a field or reads a database, so
 * any mapping between them is done by the code that uses it.
 */
package com.king.studio.trollgame.object;

public class LevelObj {
    /**
     * The single quotes are part of the string value itself, so any text built from TABLE contains
     * them.
     */
    public static final String TABLE = "'Tbl_question'";
    public static final String KEY_ID = "_id";
    public static final String KEY_CAUHOI = "Question";
    public static final String KEY_CAU_A = "ANSW1";
    public static final String KEY_CAU_B = "ANSW2";
    public static final String KEY_CAU_C = "ANSW3";
    public static final String KEY_CAU_D = "ANSW4";
    public static final String KEY_DAPAN = "ANSWT";
    public static final String KEY_GIAITHICH = "QPath";
    /**
     * Every field, ID included, is a String and stays null until its setter runs.
     */
    private String ID;
    private String cauhoi;
    private String cau_a;
    private String cau_b;
    private String cau_c;
    private String cau_d;
    private String dapan;
    private String giaithich;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCauhoi() {
        return cauhoi;
    }

    public void setCauhoi(String cauhoi) {
        this.cauhoi = cauhoi;
    }

    public String getCau_a() {
        return cau_a;
    }

    public void setCau_a(String cau_a) {
        this.cau_a = cau_a;
    }

    public String getCau_b() {
        return cau_b;
    }

    public void setCau_b(String cau_b) {
        this.cau_b = cau_b;
    }

    public String getCau_c() {
        return cau_c;
    }

    public void setCau_c(String cau_c) {
        this.cau_c = cau_c;
    }

    public String getCau_d() {
        return cau_d;
    }

    public void setCau_d(String cau_d) {
        this.cau_d = cau_d;
    }

    public String getDapan() {
        return dapan;
    }

    public void setDapan(String dapan) {
        this.dapan = dapan;
    }

    public String getGiaithich() {
        return giaithich;
    }

    public void setGiaithich(String giaithich) {
        this.giaithich = giaithich;
    }
}
