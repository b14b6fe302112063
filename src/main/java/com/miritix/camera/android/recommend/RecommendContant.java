/*
 * Holds fixed English notification texts for the three recommendable resource types and hands them
 * out in rotation. getTitleAndContent picks the title and content at the per-type index saved in
 * RecommendConfig. It then saves the next index, wrapping at the end of the list, and records one
 * global key for the chosen text. getNotiContentIndex turns the stored per-type index into a short
 * id for analytics.
 */
package com.miritix.camera.android.recommend;

import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.util.StoreConstant;

/**
 * 每日推荐相关的静态常量和内容维护
 */

public class RecommendContant {
    //滤镜通知文案与推广内容
    public static String[] noti_filter_title = new String[]{"Want to take a perfect picture?",
            "99% of people have used this filter",
            "Today is a good day",
            "Every day is a new beginning",
            "The difference between you and stars?",
            "Get your FREE filter today!",
            "We select a perfect filter for you!",
            "Filter of the Day",
            "LUCKY DAY!",
            "Wanna take professional photos?"};
    /**
     * Paired by index with noti_filter_title. Each title array here has a content array of equal
     * length (10, 7 and 8 entries), which getTitleAndContent relies on.
     */
    public static String[] noti_filter_content = new String[]{"Maybe you should try this filter",
            "Cellphone can also make blockbuster",
            "This filter suits you very well",
            "So just smile, and take a selfie",
            "Is only one filter!",
            "Let's take a perfect selfie~",
            "Come and try it now~",
            "Change your style with a magic filter",
            "There is a best selfie filter for you today~",
            "You just need a deluex filter"};
    //静态贴纸通知文案与推广内容
    public static String[] noti_sticker_title = new String[]{"Your friend's selfie received a lot of “like”",
            "One simple step",
            "Get your FREE stickers today!",
            "Stickers of the Day",
            "FUNNY STICKERS!",
            "Change your look today with...",
            "Trending stickers for FREE"};
    public static String[] noti_sticker_content = new String[]{"Cause of this Sticker",
            "Meet a new you every day",
            "Make fun with your photos~",
            "We choose the best for you",
            "Play and have fun~",
            "Makeup, Hairstyle and Tattoo",
            "Which type do you like the most?"};
    //ar贴纸通知文案与推广内容
    public static String[] noti_arsticker_title = new String[]{"How to get 99+ likes on Instagram?",
            "One small step for you",
            "You're beautiful, You're beautiful~",
            "Be good, be awesome!",
            "Get your FREE ARsticker today!",
            "Wanna take a funny selfie?",
            "SURPRISE!",
            "Not satisfied with your selfie?"};
    public static String[] noti_arsticker_content = new String[]{"Maybe you should try this!",
            "One giant leap for taking a prefect selfie",
            "it's true, this sticker suits you very well",
            "This effect is perfect for you",
            "That's so coooool~",
            "Just try this! ",
            "You have got a new FREE sticker!",
            "You just need a stylish sticker."};

    //获取具体的通知文本内容，这个方法会记录具体通知的key,是一种轮询机制
    public static String[] getTitleAndContent(ResourceType resType) {
        // The stored index must lie within the type's arrays. The global key places each type
        // after the lists before it: filters 0-9, static stickers 10-16, AR stickers 17-24. Any
        // other type returns two empty strings and saves key 0.
        String title = "";
        String content = "";
        int key = 0;
        int index = 0;
        if (resType == ResourceType.FILTER) {
            index = RecommendConfig.getNotiFilterKey();
            key = index;
            Loger.d("RecommendMannager", "采用滤镜第 " + (index + 1) + " 条文案");
            title = noti_filter_title[index];
            content = noti_filter_content[index];
            // Example: with a stored filter key of 9, the tenth text is used and (9 + 1) % 10 = 0
            // is saved, so the next filter notification starts over.
            RecommendConfig.saveNotiFilterKey((index + 1) % noti_filter_title.length);
        } else if (resType == ResourceType.NORMAL_STICKER) {
            index = RecommendConfig.getNotiStickerKey();
            key = index + noti_filter_title.length;
            Loger.d("RecommendMannager", "采用静态贴纸第 " + (index + 1) + " 条文案");
            title = noti_sticker_title[index];
            content = noti_sticker_content[index];
            RecommendConfig.saveNotiStickerKey((index + 1) % noti_sticker_title.length);
        } else if (resType == ResourceType.AR_STICKER) {
            index = RecommendConfig.getNotiArStickerKey();
            // AR keys start after the 10 filter texts and 7 sticker texts, so AR index 0 maps to
            // key 17. The sticker content length equals its title length, so either count gives
            // the same offset.
            key = index + noti_filter_title.length + noti_sticker_content.length;
            Loger.d("RecommendMannager", "采用动态贴纸第 " + (index + 1) + " 条文案");
            title = noti_arsticker_title[index];
            content = noti_arsticker_content[index];
            RecommendConfig.saveNotiArStickerKey((index + 1) % noti_arsticker_title.length);
        }
        RecommendConfig.saveNotiTitleKey(key);
        return new String[]{title, content};
    }

    //获取当前通知内容使用的index标识，用于上报
    public static String getNotiContentIndex(String packageName) {
        // Prefix 1, 2 or 3 marks the type and the stored index follows, so a filter key of 3 gives
        // "13"; any other type gives an empty string. The index is read as stored, which after
        // getTitleAndContent is the slot for the next notification.
        String index = "";
        ResourceType type = StoreConstant.getResourceType(packageName);
        if (type == ResourceType.FILTER) {
            index = "1" + RecommendConfig.getNotiFilterKey();
        } else if (type == ResourceType.NORMAL_STICKER) {
            index = "2" + RecommendConfig.getNotiStickerKey();
        } else if (type == ResourceType.AR_STICKER) {
            index = "3" + RecommendConfig.getNotiArStickerKey();
        }
        return index;
    }
}
