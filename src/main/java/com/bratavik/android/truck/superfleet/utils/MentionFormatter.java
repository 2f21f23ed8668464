package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提到格式化工具
 */
public final class MentionFormatter {

    /**
     * 提到消息，替换字符串标识
     */
    protected static final String PLACEHOLDER = "%s";
    /**
     * 提到消息，替换字符串的正则式
     */
    private static final String PLACEHOLDER_PATTERN = "(" + PLACEHOLDER + ")";

    /**
     * <tag from>
     */
    private static final int TAG_FROM_ID = R.string.tag_from;
    /**
     * <tag at>
     */
    private static final int TAG_AT_ID = R.string.tag_at;

    private MentionFormatter() {
    }

    /**
     * 替换占位字符
     *
     * @param context     context
     * @param content     content in which the character will be replaced
     * @param replacement replacement
     * @return replaced content
     */
    public static String replacePlaceholder(Context context, String content, String replacement) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        // The tag strings go into the regex unquoted, so any regex metacharacters in those
        // resources act as pattern syntax.
        String pattern = "(" + context.getString(TAG_AT_ID) + ")|("
                + context.getString(TAG_FROM_ID) + ")";
        String result = content;
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        // Content that contains neither tag is returned unchanged, even if it holds the
        // placeholder.
        if (matcher.find()) {
            if (!TextUtils.isEmpty(replacement)) {
                // Only the first placeholder is replaced. replacement is quoted, so '$' and '\'
                // in it are inserted literally.
                result = content.replaceFirst(PLACEHOLDER_PATTERN, Matcher.quoteReplacement(replacement));
            } else {
                // With no replacement, the first placeholder is removed and then the first tag as
                // well.
                String removeToken = content.replaceFirst(PLACEHOLDER_PATTERN, "");
                result = removeTags(context, removeToken);
            }
        }

        return result;
    }

    /**
     * 清除无用标识
     *
     * @param context context
     * @param content content
     * @return removed tags content
     */
    private static String removeTags(Context context, String content) {
        // Only the first occurrence of either tag is removed.
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceFirst("(" + context.getString(TAG_AT_ID) +
                    ")|(" + context.getString(TAG_FROM_ID) + ")", "");
        }
        return content;
    }
}
