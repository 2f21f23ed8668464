/*
 * Orders items by a text sort key that can mix digits, Latin letters, Chinese characters and
 * symbols. Callers implement SortableItem. sortList sorts a copy and sort works in place, both
 * through one shared NameComparator that is built lazily with a RuleBasedCollator. The comparator
 * puts empty keys last and compares keys only when the items share a group key or the first has
 * none. It then decides on the first differing char: symbols go after other chars, other
 * non-alphanumerics after letters and digits, Chinese chars are compared through their short
 * pinyin, and letters and digits by the collator.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.text.TextUtils;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字排序
 */

public final class NameSortUtil {

    private static final String TAG = "NameSortUtil";

    private NameSortUtil() {
    }

    /**
     * 返回排序后的副本，不修改原列表
     */
    public static <T extends SortableItem> List<T> sortList(List<T> list) {
        // The copy leaves the caller's list unchanged; a null list throws NullPointerException
        // from addAll.
        List<T> copy = new ArrayList<>();
        copy.addAll(list);
        Collections.sort(copy, NameComparator.getInstance());
        return copy;
    }

    /**
     * 原地算法
     * @deprecated {@link #sortList(List)}
     */
    @Deprecated
    public static <T extends SortableItem> void sort(List<T> list) {
        Collections.sort(list, NameComparator.getInstance());
    }

    /**
     * Raw Comparator whose compare casts both arguments to T; the collator and instance are
     * static, so every caller shares them.
     */
    private static class NameComparator<T extends SortableItem> implements Comparator {
        private static final String CHINESE_PATTERN = "[\\u4e00-\\u9faf]";
        private static final String NON_CHINESE_PATTERN = "[^\\u4e00-\\u9faf]+";
        private static final String NON_ALPHANUMERIC_PATTERN = "[^a-zA-Z0-9]+";
        private static final String NON_ALPHANUMERIC_CHINESE_PATTERN = "[^a-zA-Z0-9\\u4e00-\\u9fa5]+";
        private static final String COLLATION_RULES = "& 0,1,2,3,4,5,6,7,8,9<A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z<a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z";
        /**
         * volatile so that the double-checked lazy init in getInstance publishes a fully built
         * instance to other threads.
         */
        private static volatile NameComparator instance;
        private static RuleBasedCollator collator;

        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((T) o1, (T) o2);
        }

        /**
         * Double-checked locking on NameSortUtil.class: the second null check stops two threads
         * that both passed the first check from building the comparator twice.
         */
        private static NameComparator getInstance() {
            if (instance == null) {
                synchronized (NameSortUtil.class) {
                    if (instance == null) {
                        try {
                            // The rules put digits before upper-case letters and upper-case before
                            // lower-case, e.g. "9" < "A" < "a". A ParseException is logged and not
                            // rethrown.
                            // The root rules go first so that "& 0" resets to a character already
                            // ordered: the JDK refuses a reset to an unknown one, ICU gives no root rules.
                            collator = new RuleBasedCollator(((RuleBasedCollator) Collator.getInstance(Locale.ROOT)).getRules()
                                    + COLLATION_RULES);
                        } catch (ParseException e) {
                            TruckLogger.logException(TAG, e);
                        }
                        // Assigned after the collator, so a thread that reads a non-null instance
                        // also sees the collator written before it.
                        instance = new NameComparator();
                    }

                }
            }
            return instance;
        }

        /**
         * Empty or null keys sort after non-empty ones and tie with each other. For example, keys
         * "" and "b" give 1, so "b" comes first. Equal keys give 0 before any group check is made.
         */
        public int compareItems(T item1, T item2) {
            String o1 = item1.getSortKey();
            String o2 = item2.getSortKey();

            int result;
            if (TextUtils.isEmpty(o1)) {
                result = TextUtils.isEmpty(o2) ? 0 : 1;
            } else if (TextUtils.isEmpty(o2)) {
                result = -1;
            } else {
                if (o1.equals(o2)) {

                    result = 0;
                } else {
                    result = compareSortKeys(o1, o2, item1, item2);
                }
            }

            return result;
        }

        /**
         * Replaces each Chinese char in source with its short pinyin, and a char whose pinyin is
         * empty stays as it is; the pattern is compiled on every call.
         */
        private String convertChinese(String source) {
            Pattern pattern = Pattern.compile(CHINESE_PATTERN);

            Matcher matcher = pattern.matcher(source);
            while (matcher.find()) {
                String chineseCharacters = matcher.group(0);
                String pinyin = toPinyin(chineseCharacters.charAt(0));
                if (!TextUtils.isEmpty(pinyin)) {
                    source = source.replaceAll(matcher.group(0), pinyin);
                }
            }

            return source;
        }

        /**
         * Compares String.valueOf of both values with the collator, but only when item1 has no
         * group key or both group keys are equal; other pairs give 0.
         */
        private int compareByCollator(Object o1, Object o2, T item1, T item2) {
            String group1 = item1.getGroupKey();
            int result;
            if (TextUtils.isEmpty(group1)) {
                result = collator.compare(String.valueOf(o1), String.valueOf(o2));
            } else {
                String group2 = item2.getGroupKey();
                if (group1.equals(group2)) {
                    result = collator.compare(String.valueOf(o1), String.valueOf(o2));
                } else {
                    result = 0;
                }
            }

            return result;
        }

        /**
         * Both strings go through convertChinese first. At the first index where the converted
         * text differs, the two chars are passed on as Integer codes, so the collator compares
         * their decimal text: 'b' and 'c' become "98" and "99". If one converted string is a
         * prefix of the other, the unconverted strings are compared instead.
         */
        private int compareCharByChar(String s1, String s2, T item1, T item2) {

            String pinyin1 = convertChinese(s1);

            String pinyin2 = convertChinese(s2);


            int result = 0;

            for (int i = 0; i < pinyin1.length() && i < pinyin2.length(); i++) {
                char character1 = pinyin1.charAt(i);

                char character2 = pinyin2.charAt(i);

                if (character1 != character2) {
                    result = compareByCollator(Integer.valueOf(character1), Integer.valueOf(character2), item1, item2);
                    return result;
                }
            }

            // 拼音前缀相同时按原字符串比较
            result = compareByCollator(s1, s2, item1, item2);

            return result;
        }

        /**
         * 同组（或无分组）时逐字比较排序键，不同组返回0
         * 规则一：如果存在符号，则符号排在最后面
         * 规则二： 如果存在非字母数字则非字母数字排在最后面
         */
        private int compareSortKeys(String s1, String s2, T item1, T item2) {
            // Items in different non-empty groups compare as 0, so they keep their relative order
            // under the stable Collections.sort; an item with an empty group key is always
            // compared.
            int result;
            String group1 = item1.getGroupKey();
            if (TextUtils.isEmpty(group1)) {
                result = compareMixed(s1, s2, item1, item2);
            } else {
                String group2 = item2.getGroupKey();
                if (group1.equals(group2)) {
                    result = compareMixed(s1, s2, item1, item2);
                } else {
                    result = 0;
                }
            }

            return result;
        }

        /**
         * Walks both keys up to the shorter length and decides on the first differing char alone.
         * Worked case, "张" against "a": "张" is non-alphanumeric and "a" is non-Chinese, so the
         * symbol rules apply. Neither counts as a symbol, and "张" is non-alphanumeric while "a" is
         * not, so the result is 1 and the letter comes first.
         */
        private int compareMixed(String s1, String s2, T item1, T item2) {
            int result;
            final int min = Math.min(s1.length(), s2.length());

            int i = 0;
            while (i < min) {


                String substring1 = s1.substring(i, i + 1);
                String substring2 = s2.substring(i, i + 1);


                if (!substring1.equals(substring2)) {

                    // When this is false, both chars are digits or Latin letters and the collator
                    // alone decides, so "1" sorts before "A" and "A" before "a".
                    if (containsNonAlphanumeric(substring1) || containsNonAlphanumeric(substring2)) {
                        if (containsNonChinese(substring1) || containsNonChinese(substring2)) {

                            if (containsSymbol(substring1) && !containsSymbol(substring2)) {
                                // 符号在后面
                                result = 1;
                            } else if (containsSymbol(substring2) && !containsSymbol(substring1)) {
                                // 符号在后面
                                result = -1;
                            } else if (containsNonAlphanumeric(substring1) && !containsNonAlphanumeric(substring2)) {
                                // 非字母、数字在后面
                                result = 1;
                            } else if (containsNonAlphanumeric(substring2) && !containsNonAlphanumeric(substring1)) {
                                // 非字母数字在后面
                                result = -1;
                            } else {
                                // Here both chars fall in the same class, such as two symbols, so
                                // plain UTF-16 code order decides.
                                result = substring1.compareTo(substring2);
                            }

                        } else {
                            // Reached only when both chars are Chinese: each is non-alphanumeric
                            // and neither is non-Chinese.
                            result = compareCharByChar(substring1, substring2, item1, item2);

                        }

                    } else {
                        result = collator.compare(substring1, substring2);
                    }

                    return result;
                }

                i++;
            }



            // Every shared char matched, and equal keys were already handled in compareItems, so
            // the shorter key comes first: "ab" sorts before "abc".
            if (s1.length() > s2.length()) {
                result = 1;
            } else {
                result = -1;
            }

            return result;
        }

        /**
         * Starts from the char itself, so that value is returned if the pinyin lookup throws
         * ArrayIndexOutOfBoundsException, which is logged.
         */
        private String toPinyin(char mChar) {
            String result;
            result = String.valueOf(mChar);

            try {
                result = com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(String.valueOf(mChar));
            } catch (ArrayIndexOutOfBoundsException e) {
                TruckLogger.logException(TAG, e);

            }

            return result;
        }

        /**
         * True for any char that is not a digit, a Latin letter or a Chinese char, such as "#" or
         * a space.
         */
        private boolean containsSymbol(String text) {
            Pattern p = Pattern.compile(NON_ALPHANUMERIC_CHINESE_PATTERN);
            Matcher matcher = p.matcher(text);

            return matcher.find();
        }

        private boolean containsNonAlphanumeric(String text) {
            Pattern p = Pattern.compile(NON_ALPHANUMERIC_PATTERN);
            Matcher matcher = p.matcher(text);

            return matcher.find();
        }

        private boolean containsNonChinese(String text) {
            Pattern p = Pattern.compile(NON_CHINESE_PATTERN);
            Matcher matcher = p.matcher(text);

            return matcher.find();
        }


    }

    public interface SortableItem {
        String getSortKey();

        String getGroupKey();
    }
}
