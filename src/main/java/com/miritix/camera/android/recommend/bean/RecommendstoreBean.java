/*
 * Value record whose equality and hash use only the package name, so a set or a contains() check
 * holds at most one entry per package whatever its day.
 */
package com.miritix.camera.android.recommend.bean;

/**
 * 推荐通知展示记录：展示的日期(一年中的第几天)和素材包名
 */
public class RecommendstoreBean {
    private int day;
    private String pkgName;

    public RecommendstoreBean() {
    }

    public RecommendstoreBean(int day, String pkgName) {
        this.day = day;
        this.pkgName = pkgName;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 同一个包名即视为同一条记录，不比较日期
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecommendstoreBean)) {
            return false;
        }
        String other = ((RecommendstoreBean) o).pkgName;
        // Two records with null package names are equal, which matches hashCode returning 0 for
        // null.
        return pkgName == null ? other == null : pkgName.equals(other);
    }

    @Override
    public int hashCode() {
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    @Override
    public String toString() {
        // Comma-joined, so day 45 with package "a.b" prints "45,a.b", and a null name prints as
        // "null".
        return day + "," + pkgName;
    }
}
