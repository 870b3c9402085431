// Stand-in for the camera SDK's com.zenmevan.basemodule.util.Interval: a time range in seconds, from left to right.
package com.zenmevan.basemodule.util;

public class Interval {

    public int left;
    public int right;

    public Interval(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public Interval(Interval other) {
        this(other.left, other.right);
    }

    public int getLength() {
        return right - left;
    }
}
