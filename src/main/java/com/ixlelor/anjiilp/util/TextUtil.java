/*
 * String helpers: a null-or-empty test and a function that joins its arguments after dropping
 * repeated values.
 */
package com.ixlelor.anjiilp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextUtil {

    public static boolean isEmpty(String text) {
        if (text == null || text.length() <= 0) {
            return true;
        }
        return text.isEmpty();
    }

    /**
     * 去除重复字符串
     */
    public static String duplicateRemoval(String... strs) {
        // A null array or no arguments gives null, not an empty string.
        if (strs == null || strs.length <= 0) {
            return null;
        }
        StringBuilder resultBuilder = new StringBuilder("");
        List<String> list1 = Arrays.asList(strs);

        List<String> list2 = new ArrayList<String>();

        for (int i = 0; i < list1.size(); i++) {

            String str = list1.get(i);
            // contains compares with equals and keeps the first occurrence in order, so
            // ("a","b","a") gives "ab".
            if (!list2.contains(str)) {
                list2.add(str);

            }
        }
        for (int i = 0; i < list2.size(); i++) {
            // Values are joined with no separator, so ("ab","a","b") gives "abab".
            resultBuilder.append(list2.get(i));

        }
        return resultBuilder.toString();
    }
}
