/*
 * Models a typed event over an integer time interval, with optional ascending time points that lie
 * strictly inside the interval. addSubSeg and addSeg widen the interval by joining a same-type
 * segment that touches or directly follows either end, and record each junction as a time point.
 * resizeLeftInterval and resizeRightInterval shrink the interval and drop points that fall outside
 * it. splitSelf cuts the event back into pieces at those points. The point list is set to null
 * rather than left empty, so null means "no points" everywhere.
 */
package com.zenmevan.basemodule.pojo;

import com.zenmevan.basemodule.device.event.EventProperty;
import com.zenmevan.basemodule.util.Interval;

import java.util.ArrayList;
import java.util.List;

public class RecordInfo implements EventProperty {
    //事件开始时间
    private String localStartTime;
    //事件结束时间
    private String localEndTime;
    //事件的时间区间
    private Interval mTimeInterval;
    //事件时间节点
    private List<Integer> mTimePoints;
    //事件的类型
    private int mType;
    //事件的序号
    private int mIndex;
    //是否识别人形
    private boolean mIsHumanoidType;

    public RecordInfo(Interval timeInterval, int type) {
        this.mTimeInterval = timeInterval;
        this.mType = type;
    }

    //事件开始时间
    public void setLocalStartTime(String localStartTime) {
        this.localStartTime = localStartTime;
    }

    //事件开始时间
    @Override
    public String getLocalStartTime() {
        return localStartTime;
    }

    //事件结束时间
    public void setLocalEndTime(String localEndTime) {
        this.localEndTime = localEndTime;
    }

    //事件结束时间
    @Override
    public String getLocalEndTime() {
        return localEndTime;
    }

    //事件的开始时间
    @Override
    public int getStartTime() {
        return mTimeInterval.left;
    }

    //事件的结束时间
    @Override
    public int getEndTime() {
        return mTimeInterval.right;
    }

    //事件类型
    @Override
    public int getType() {
        return mType;
    }

    //事件长度
    @Override
    public int getDuration() {
        return mTimeInterval.getLength();
    }

    //事件时间节点的副本
    @Override
    public List<Integer> getTimePoints() {
        // Returns a new list, so callers cannot change the stored points; null when there are
        // none.
        return mTimePoints != null ? new ArrayList<>(mTimePoints) : null;
    }

    //最后一个时间节点，没有时间节点时返回事件开始时间
    @Override
    public int getFinalStartTimePoint() {
        // A non-null list is never empty, so the last element exists; since points are ascending,
        // it is the latest junction.
        return mTimePoints != null ? mTimePoints.get(mTimePoints.size() - 1) : getStartTime();
    }

    //事件的序号
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    //event 的时间区间
    public Interval getTimeInterval() {
        return new Interval(mTimeInterval);
    }

    //改变左边区间（左区间）
    public boolean resizeLeftInterval(int newLeft) {
        // newLeft must lie in (left, right]; equal to right leaves a zero-length interval.
        // Example: for [10,20], values 11 to 20 are accepted.
        if (newLeft > mTimeInterval.right || newLeft <= mTimeInterval.left)
            return false;

        mTimeInterval.left = newLeft;
        //从时间节点里面清楚相关点
        if (mTimePoints != null) {
            // Points are ascending, so removing from the front until one exceeds newLeft clears
            // every point at or before the new start.
            while (mTimePoints.size() > 0 && mTimePoints.get(0) <= newLeft)
                mTimePoints.remove(0);

            // Reset to null to keep the rule that null stands for no points.
            if (mTimePoints.isEmpty()) {
                mTimePoints = null;
            }
        }
        return true;
    }

    /**
     * 改变右边区间
     */
    public boolean resizeRightInterval(int newRight) {
        // newRight must lie in [left, right).
        if (newRight < mTimeInterval.left || newRight >= mTimeInterval.right)
            return false;
        mTimeInterval.right = newRight;

        //从时间节点里面清除相关点
        if (mTimePoints != null) {
            // Walks back from the end and stops at the first point below newRight, relying on
            // ascending order.
            for (int i = mTimePoints.size() - 1; i >= 0; i--) {
                if (mTimePoints.get(i) >= newRight)
                    mTimePoints.remove(i);
                else
                    break;
            }
            if (mTimePoints.isEmpty()) {
                mTimePoints = null;
            }
        }
        return true;
    }


    //--------------------用于合并内容--------------
    //只合并相邻的内容，不能直接用于相差很大的内容合并
    public final boolean addSubSeg(Interval seg, int type) {
        if (type != mType)
            return false;

        // Example: interval [10,20] with seg [21,30] matches through right + 1; the right end
        // becomes 30 and 21 is appended as a junction.
        if (isNext(seg.left)) {
            mTimeInterval.right = seg.right;
            // Called after widening, because addTimePoint rejects points not strictly inside the
            // interval; before widening, 21 would fall outside [10,20]. Index -1 appends, which
            // keeps the list ascending.
            addTimePoint(-1, seg.left);//连接点需要添加到时间点
            return true;
        }
        if (isFirst(seg.right)) {
            mTimeInterval.left = seg.left;
            // Index 0 puts the new junction ahead of all existing points, which all lie later.
            addTimePoint(0, seg.right);//连接点需要添加到时间点
            return true;
        }
        return false;
    }

    public final boolean addSeg(RecordInfo anotherSeg) {

        if (anotherSeg.getType() != mType)
            return false;

        if (isNext(anotherSeg.getStartTime())) {
            //另一事件在之后
            mTimeInterval.right = anotherSeg.getEndTime();
            addTimePoint(-1, anotherSeg.getStartTime());

            List<Integer> timePoints = anotherSeg.getTimePoints();
            if (timePoints != null) {
                // The other segment's points all lie after its start, so appending them after the
                // junction keeps ascending order.
                mTimePoints.addAll(timePoints);
            }
            return true;
        } else if (isFirst(anotherSeg.getEndTime())) {
            //另一事件在前面
            mTimeInterval.left = anotherSeg.getStartTime();
            addTimePoint(0, anotherSeg.getEndTime());

            List<Integer> timePoints = anotherSeg.getTimePoints();
            if (timePoints != null) {
                // Inserted at the front, ahead of the junction just added at index 0, so the
                // combined list stays ascending.
                mTimePoints.addAll(0, timePoints);
            }
            return true;
        }

        return false;
    }

    public void addTimePoint(int index, int timepoint) {
        // Points on or outside the bounds are ignored, so boundaries never become points and
        // splitSelf never yields an empty piece.
        if (timepoint <= mTimeInterval.left || timepoint >= mTimeInterval.right)
            return;
        if (mTimePoints == null)
            mTimePoints = new ArrayList<>();
        if (index >= 0)
            mTimePoints.add(index, timepoint);
        else
            mTimePoints.add(timepoint);

    }


    private boolean isNext(int timePoint) {
        // Touching (the same value) and directly following (one more) both count as adjacent.
        return timePoint == mTimeInterval.right || timePoint == mTimeInterval.right + 1;
    }

    private boolean isFirst(int timePoint) {
        return timePoint == mTimeInterval.left || timePoint == mTimeInterval.left - 1;
    }

    /**
     * 按时间点把当前事件割裂成多个事件
     *
     * @return 按时间点分割出的事件；如果事件没有时间点，则返回null
     */
    @Override
    public List<EventProperty> splitSelf() {
        if (mTimePoints == null) {
            return null;
        }
        //先画分当前event的时间节点划分当前event
        int[] timePointsArray = new int[mTimePoints.size() + 2];
        timePointsArray[0] = mTimeInterval.left;
        for (int i = 0; i < mTimePoints.size(); i++) {
            timePointsArray[i + 1] = mTimePoints.get(i);
        }
        timePointsArray[mTimePoints.size() + 1] = mTimeInterval.right;

        ArrayList<EventProperty> result = new ArrayList<>();

        for (int i = 0; i < timePointsArray.length - 1; i++) {
            // Example: [0,30] with points [10,20] gives [0,10], [10,20] and [20,30]. Pieces keep
            // only the type; index, local times and humanoid flag stay at their defaults.
            result.add(new RecordInfo(new Interval(timePointsArray[i], timePointsArray[i + 1]), mType));
        }

        return result;
    }

    @Override
    public boolean isHumanoidType() {
        return mIsHumanoidType;
    }

    public void setHumanoidType(boolean humanoidType) {
        mIsHumanoidType = humanoidType;
    }

    /**
     * 复制自身
     */
    public RecordInfo cloneSelf() {
        RecordInfo recordInfo = new RecordInfo(this.getTimeInterval(), this.mType);
        if (mTimePoints != null) {
            // A new list, so changing the clone's points leaves this event untouched; local times,
            // index and humanoid flag are not carried over.
            recordInfo.mTimePoints = new ArrayList<>(this.mTimePoints);
        }
        return recordInfo;
    }
}
