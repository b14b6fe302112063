/*
 * Static text helpers that space out characters or strip whitespace, plus countRectF, which
 * ModeBean.Position uses to centre a rectangle on a point.
 */
package com.miritix.camera.android.edit.text.utils;

import android.graphics.RectF;

import java.util.regex.Pattern;

/**
 * 常用的method
 */
public class Utils {
    public static final String DEFAULT = "default";

    /**
     * 把有换行的字符串创建成换行的，列为一列
     *
     * @param origin
     * @param divide
     * @param system
     * @return
     */
    public static String buildDivideText(String origin, String divide, boolean system) {
        StringBuilder b = new StringBuilder();

        // With system set, each line split on \n or \r is spaced on its own and the lines are
        // rejoined with \n, so the divider never sits next to a line break. Example: "ab\ncd" with
        // " " gives "a b\nc d". String.split drops trailing empty lines, and a \r\n pair leaves an
        // empty line between its parts.
        if (system) {
            String[] split = origin.split("[\n\r]");
            int size = split.length;
            for (int curLine = 0; curLine < size; curLine++) {
                String oneLine = split[curLine];
                int count = oneLine.length();
                if (count > 0) {
                    b.append(oneLine.charAt(0));
                }
                for (int i = 1; i < count; i++) {
                    b.append(divide).append(oneLine.charAt(i));
                }
                if (curLine != (size - 1)) {
                    b.append('\n');
                }
            }
        } else {
            int count = origin.length();
            if (count > 0) {
                b.append(origin.charAt(0));
            }
            for (int i = 1; i < count; i++) {
                b.append(divide);
                b.append(origin.charAt(i));
            }
        }
        return b.toString();
    }

    /**
     * 使用正则表达式去分开 字符串的每个字
     *
     * @param origin
     * @param divide
     * @param system
     * @return
     */
    public static String buildDivideTextRegix(String origin, String divide, boolean system) {
        // Every character followed by another character on the same line gets divide appended,
        // e.g. "abc" with "-" gives "a-b-c". Because . does not match line terminators, no divider
        // is placed around a newline even when system is false. A divide containing $ or \ is read
        // by replaceAll as replacement syntax.
        Pattern pattern = Pattern.compile("(.)(?=.)");
        String replacement = "$1" + divide;

        if (system) {
            String[] split = origin.split("[\n\r]");
            int size = split.length;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < size; i++) {
                String s = split[i];
                b.append(pattern.matcher(s).replaceAll(replacement));
                if (i != (size - 1)) {
                    b.append('\n');
                }
            }
            return b.toString();
        } else {
            return pattern.matcher(origin).replaceAll(replacement);
        }

    }

    /**
     * 去除所有的空白符
     */
    public static String removeAllBlank(String old) {
        Pattern pattern = Pattern.compile("[\\s]");
        return pattern.matcher(old).replaceAll("");
    }

    /**
     * 去除除换行符以外的空白符
     */
    public static String removeAllBlankWithoutEnter(String old) {
        // Unlike \s, this class leaves \n in place, while \r is still removed.
        Pattern pattern = Pattern.compile("[ \f\t\r]");
        return pattern.matcher(old).replaceAll("");
    }

    /**
     * 根据中心位置和宽高数据填写出数据
     *
     * @param needFill
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public static void countRectF(RectF needFill, float x, float y, float w, float h) {
        // Centres a w×h rectangle on (x, y): x=100 with w=40 gives left 80 and right 120.
        needFill.left = x - w / 2;
        needFill.right = x + w / 2;

        needFill.top = y - h / 2;
        needFill.bottom = y + h / 2;
    }
}
