package unnamed;

class ArrayUtils {
     static final int[] EMPTY_INTS = new int[0];

     static final long[] EMPTY_LONGS = new long[0];

     static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * 在数组 {@code array} 的前 {@code size} 项中查找值 {@code value}。
     * 要求数组的前 {@code size} 项中元素是从小到大排序。
     *
     * @param array 要查找的数组
     * @param size 数组的有效元素数量
     * @param value 要查找的值
     * @return 若值存在于数组中，则返回该值的索引；否则返回
     * (-(<i>插入位置</i>) - 1)。注意，这意味着当且仅当找到值时返回值 >= 0。
     */
     static int binarySearchInt(int[] array, int size, int value) {
        // Returns ~low, which equals -(insertion point) - 1; e.g. [2, 5, 9] with value 6 returns
        // -3.
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            final int mid = (low + high) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                low = mid + 1;
            } else if (midVal > value) {
                high = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        return ~low;  // value not present
    }

    /**
     * 在数组 {@code array} 的前 {@code size} 项中查找值 {@code value}。
     * 要求数组的前 {@code size} 项中元素是从小到大排序。
     *
     * @param array 要查找的数组
     * @param size 数组的有效元素数量
     * @param value 要查找的值
     * @return 若值存在于数组中，则返回该值的索引；否则返回
     * (-(<i>插入位置</i>) - 1)。注意，这意味着当且仅当找到值时返回值 >= 0。
     */
     static int binarySearchLong(long[] array, int size, long value) {
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            final int mid = (low + high) >>> 1;
            final long midVal = array[mid];

            if (midVal < value) {
                low = mid + 1;
            } else if (midVal > value) {
                high = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        return ~low;  // value not present
    }

    /**
     * Checks if two objects are equal.
     * @return true: 如果Objects是相同的引用或者equals为true; 返回false:否则（包括只有一个是null）.
     */
     static public boolean objectEquals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Returns the smallest value of the form {@code 2^i - 12} (4 <= i < 32)
     * that is larger than or equal to {@code currentSize}, or {@code currentSize} itself if there is none.
     */
     static public int idealSize(int currentSize) {
        // Candidates are 4, 20, 52, 116 and so on; e.g. 21 becomes 52, and 20 stays 20.
        for (int i = 4; i < 32; i++) {
            if (currentSize <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return currentSize;
    }

    /**
     * 返回 int 数组的理想长度（按每项 4 字节计算）。
     *
     * @param size  数组长度
     * @return 理想的int数组的大小
     */
     static public int idealIntArraySize(int size) {
        // Example: size 6 is 24 bytes, rounded to 52, giving 13 ints.
        return idealSize(size * 4) / 4;
    }

    /**
     * 返回 long 数组的理想长度（按每项 8 字节计算）。
     */
     static public int idealLongArraySize(int size) {
        // Example: size 3 is 24 bytes, rounded to 52, giving 6 longs.
        return idealSize(size * 8) / 8;
    }
}
