/*
 * Provides static orderings for bytes, ints, Comparable values, lists, sets, maps and byte arrays,
 * plus hex formatting of bytes. Collections are ordered by size first, and only equal-sized ones
 * are compared element by element. That element comparison goes through the shared
 * ObjectComparator, which routes each nested value back to the matching static method, so nested
 * structures compare recursively. Sets and maps are copied into sorted structures first, so the
 * result does not depend on their iteration order.
 */
package com.app.messages;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 比较各种类型对象的工具类<br />
 */
public final class CompareUtils {

    /**
     * 字节类型型比较
     * 
     * @param l 被比较的值
     * @param r 用于比较的值
     * @return -1表示被比较的值小于比较的值，0表示二个值相等，+1表示被比较的值大于比较的值
     */
    public static int compareBytes(byte l, byte r) {
        return l < r ? -1 : (r < l ? +1 : 0);
    }


    /**
     * 整型数据大小比较
     * 
     * @param l 被比较的值
     * @param r 用于比较的值
     * @return -1表示被比较的值小于比较的值，0表示二个值相等，+1表示被比较的值大于比较的值
     */
    public static int compareInts(int l, int r) {
        return l < r ? -1 : (r < l ? +1 : 0);
    }


    /**
     * 比较两个可排序对象的大小
     * 
     * @param l 被比较的值
     * @param r 用于比较的值
     * @return 返回大于0，小于0或者等于0
     */
    public static int compareComparables(Comparable l, Comparable r) {
        // Unlike the byte and int versions, this returns whatever compareTo returns, so callers
        // should test only its sign.
        return l.compareTo(r);
    }


    /**
     * 比较列表
     * 
     * @param l 被比较的值
     * @param r 用于比较的值
     * @return 小于0表示被比较的值小于比较的值，0表示二个值相等，大于0表示被比较的值大于比较的值
     */
    public static int compareLists(List l, List r) {
        // Size decides first: [5] sorts before [1, 2] because 1 < 2, whatever the elements are.
        int diff = compareInts(l.size(), r.size());
        if (0 == diff) {
            for (int i = 0; i < l.size(); ++i) {
                diff = objectComparator.compare(l.get(i), r.get(i));
                if (0 != diff) return diff;
            }
        }
        return diff;
    }


    /**
     * 比较字典数据
     * 
     * @param l 被比较的值
     * @param r 用于比较的值
     * @return 小于0表示被比较的值小于比较的值，0表示二个值相等，大于0表示被比较的值大于比较的值
     */
    public static int compareMaps(Map l, Map r) {
        int diff = compareInts(l.size(), r.size());
        if (0 == diff) {
            // 按键的顺序依次比较键和值
            SortedMap lSorted = new TreeMap(objectComparator);
            lSorted.putAll(l);
            Iterator<Map.Entry<Object, Object>> lIter = lSorted.entrySet().iterator();
            SortedMap rSorted = new TreeMap(objectComparator);
            rSorted.putAll(r);
            Iterator<Map.Entry<Object, Object>> rIter = rSorted.entrySet().iterator();
            while (lIter.hasNext() && rIter.hasNext()) {
                Map.Entry<Object, Object> lNext = lIter.next();
                Map.Entry<Object, Object> rNext = rIter.next();
                diff = objectComparator.compare(lNext.getKey(), rNext.getKey());
                if (0 != diff) return diff;
                diff = objectComparator.compare(lNext.getValue(), rNext.getValue());
                if (0 != diff) return diff;
            }
        }
        return diff;
    }


    /**
     * 集合比较
     * 
     * @param l 被比较的值
     * @param r 用于比较的值
     * @return 小于0表示被比较的值小于比较的值，0表示二个值相等，大于0表示被比较的值大于比较的值
     */
    public static int compareSets(Set l, Set r) {
        int diff = compareInts(l.size(), r.size());
        if (0 == diff) {
            // Standard lexicographical comparison
            SortedSet lSorted = new TreeSet(objectComparator);
            lSorted.addAll(l);
            SortedSet rSorted = new TreeSet(objectComparator);
            rSorted.addAll(r);
            Iterator lIter = lSorted.iterator();
            Iterator rIter = rSorted.iterator();
            while (lIter.hasNext() && rIter.hasNext()) {
                diff = objectComparator.compare(lIter.next(), rIter.next());
                if (0 != diff) return diff;
            }
        }
        return diff;
    }


    /**
     * 字节数组比较
     * 
     * @param l 被比较的字节数据
     * @param r 用于比较的字节数据
     * @return -1表示被比较的值小于比较的值，0表示二个值相等，+1表示被比较的值大于比较的值
     */
    public static int compareByteArrays(byte[] l, byte[] r) {
        int diff = compareInts(l.length, r.length);
        if (0 == diff) {
            for (int i = 0; i < l.length; ++i) {
                diff = compareBytes(l[i], r[i]);
                if (0 != diff) return diff;
            }
        }
        return diff;
    }


    /**
     * A single stateless comparator, shared by all collection methods and used as the ordering of
     * every sorted copy.
     */
    private static final Comparator objectComparator = new ObjectComparator();


    static class ObjectComparator implements Comparator {

        private ObjectComparator() {
        }

        @Override
        @SuppressWarnings({
            "unchecked"
        })
        public int compare(Object l, Object r) {
            // Nulls order before everything, and two nulls are equal. The type of l alone picks
            // the branch, so r must be the same kind or the cast throws ClassCastException.
            // Anything that is not a collection or a byte[] must be Comparable.
            if (null == l && null == r) return 0;
            if (null == l) return -1;
            if (null == r) return 1;
            if (l instanceof List) return compareLists((List) l, (List) r);
            if (l instanceof Set) return compareSets((Set) l, (Set) r);
            if (l instanceof Map) return compareMaps((Map) l, (Map) r);
            if (l instanceof byte[]) return compareByteArrays((byte[]) l, (byte[]) r);
            return compareComparables((Comparable) l, (Comparable) r);
        }
    }


    /**
     * 字节到16进制的转换
     * 
     * @param b 字节型数据
     * @return 该字节的十六进制表述
     */
    public static String toHex(byte b) {
        // OR-ing in 0x100 forces three hex digits, so dropping the first one keeps a leading zero.
        // For example, 0x0A becomes 0x10A, then "10A", then "0A"; and -1 masks to 0x1FF, then
        // "1FF", then "FF".
        return Integer.toHexString((b | 0x100) & 0x1ff).toUpperCase()
                .substring(1);
    }


    /**
     * 字节数据转成16进制形式进行打印显示
     * 
     * @param bb 字节型数据
     * @param buf 用于添加新内容的缓冲区
     */
    public static void appendHex(ByteBuffer bb, StringBuilder buf) {
        // This reads the backing array directly, so bb must be array-backed. Position and limit
        // are read but not moved, and arrayOffset maps them into the array.
        final byte[] array = bb.array();
        final int arrayOffset = bb.arrayOffset();
        int beg = arrayOffset + bb.position();
        int end = arrayOffset + bb.limit();
        // Output is capped at 128 bytes. With 200 bytes remaining, 128 space-separated pairs are
        // written and the check below appends "...".
        if (end - beg > 128) {
            end = beg + 128;
        }
        for (int i = beg; i < end; ++i) {
            if (i > beg) {
                buf.append(" ");
            }
            buf.append(toHex(array[i]));
        }
        if (end != arrayOffset + bb.limit()) {
            buf.append("...");
        }
    }
}
