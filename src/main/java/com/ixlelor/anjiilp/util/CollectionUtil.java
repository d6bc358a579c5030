/*
 * Null-safe emptiness checks: each overload returns true for a null argument or a size below one.
 */
package com.ixlelor.anjiilp.util;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 集合辅助类，判断集合状态等
 */

public class CollectionUtil {

    public static boolean isEmpty(List list) {
        return null == list || list.size() < 1;
    }

    public static boolean isEmpty(Set set) {
        return null == set || set.size() < 1;
    }

    public static boolean isEmpty(Collection collection) {
        return null == collection || collection.size() < 1;
    }
}
