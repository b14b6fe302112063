/*
 * Groups photos into titled album sections by date. SortList places each photo in the first
 * matching bucket of today, this week or this month, and otherwise in a bucket keyed by its year
 * and month. It then builds one DataSoureBean per bucket and sorts them. Every date check compares
 * against the current clock in the default time zone, and isThisWeek reuses a Calendar passed in
 * by the caller.
 */
package com.miritix.camera.android.util;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.gallery.data.DataSoureBean;
import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class AlbumSortUtils {

    /**
     * Local midnight at the start of the current day, in the default time zone. It is recomputed
     * on each isToday call.
     */
    private static long zero = startOfToday();


    /**
     * Buckets are created in first-seen order, and each bucket keeps its photos in input order;
     * the final sort then reorders the groups by DataSoureBean's own ordering. An empty input
     * gives an empty list.
     */
    public static List<DataSoureBean> SortList(Context context, List<PhotoSourceBean> list) {
        Calendar cal = Calendar.getInstance();
        Date myDate = new Date();
        // Locale.US gives a fixed digit form (a four-digit year, a dash and a two-digit month).
        // That string serves both as the bucket key for older photos and as the basis of the
        // same-month test.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",Locale.US);
        String todayTitle = context.getResources().getString(R.string.today);
        String thisWeekTitle = context.getResources().getString(R.string.this_week);
        String thisMonthTitle = context.getResources().getString(R.string.this_month);
        LinkedHashMap<String,List<PhotoSourceBean>> linkedHashMap = new LinkedHashMap<>();
        List<DataSoureBean> data = new ArrayList<>();
        for (PhotoSourceBean photo:list){
            // The checks run from narrowest to widest and continue after a match. A photo from
            // today therefore lands only in the today bucket, even though it also falls in this
            // week and this month.
            if(isToday(photo.getDate())){
               if (linkedHashMap.get(todayTitle) == null){
                   List<PhotoSourceBean> photos = new ArrayList<>();
                   photos.add(photo);
                   linkedHashMap.put(todayTitle,photos);
               }else {
                   linkedHashMap.get(todayTitle).add(photo);
               }
               continue;
            }else
            if(isThisWeek(photo.getDate(),cal,myDate)){
               if (linkedHashMap.get(thisWeekTitle) == null){
                   List<PhotoSourceBean> photos = new ArrayList<>();
                   photos.add(photo);
                   linkedHashMap.put(thisWeekTitle,photos);
               }else {
                   linkedHashMap.get(thisWeekTitle).add(photo);
               }
                continue;
            }else
            if(isThisMonth(photo.getDate(),sdf)){
              if (linkedHashMap.get(thisMonthTitle) == null){
                  List<PhotoSourceBean> photos = new ArrayList<>();
                  photos.add(photo);
                  linkedHashMap.put(thisMonthTitle,photos);
              }else {
                  linkedHashMap.get(thisMonthTitle).add(photo);
              }

                continue;
            }else
            if (linkedHashMap.get(forMate(photo.getDate(),sdf)) == null){
                List<PhotoSourceBean> photos = new ArrayList<>();
                photos.add(photo);
                linkedHashMap.put(forMate(photo.getDate(),sdf),photos);
            }else {
                linkedHashMap.get(forMate(photo.getDate(),sdf)).add(photo);
            }
        }

        for (String keyStr:linkedHashMap.keySet()){
            DataSoureBean dataSoureBean = new DataSoureBean();
            dataSoureBean.setGroupName(keyStr);
            dataSoureBean.setPhotoList(linkedHashMap.get(keyStr));
            List<PhotoSourceBean> photos = linkedHashMap.get(keyStr);
            if (photos != null && photos.size() > 0){
                // The group takes the date of its first photo. Every list is created holding one
                // photo, so this branch is always taken.
                dataSoureBean.setDate(photos.get(0).getDate());
            }
            data.add(dataSoureBean);
        }
        Collections.sort(data);
        return data;
    }

    /**
     * 判断选择的日期是否是本周
     */
    public static boolean isThisWeek(long time,Calendar cal,Date myDate) {
        int currentWeek;
        // cal is reset from myDate on every call, so whatever state it holds from the previous
        // photo does not matter.
        cal.setTime(myDate);
        // WEEK_OF_YEAR is compared, using cal's locale rules for where a week starts, and the
        // photo must lie within eight days of now, so the same week number of another year does
        // not match. cal is left set to the photo's time.
        currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
        cal.setTime(new Date(time));
        int paramWeek = cal.get(Calendar.WEEK_OF_YEAR);
        if (paramWeek == currentWeek
                && Math.abs(time - myDate.getTime()) < 8L * 24 * 3600 * 1000) {
            return true;
        }
        return false;
    }

    public static boolean isToday(long time){
        zero = startOfToday();
        // A time exactly at midnight counts as not today.
        return time > zero;
    }

    private static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    public static boolean isThisMonth(long time,SimpleDateFormat sdf){
       return isThisTime(time,sdf);
    }

    public static String forMate(long time,SimpleDateFormat sdf){
        return sdf.format(new Date(time));
    }


    private static boolean isThisTime(long time, SimpleDateFormat sdf) {
        Date date = new Date(time);
        // Both times are formatted with sdf and compared as strings, so the year must match as
        // well as the month.
        String paramStr = sdf.format(date);
        String nowStr = sdf.format(new Date());
        if (paramStr.equals(nowStr)) {
            return true;
        }
        return false;
    }
}
