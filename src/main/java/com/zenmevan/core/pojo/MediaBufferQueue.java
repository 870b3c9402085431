/*
 * Holds frame buffers in first-in, first-out order, and poll returns null once the queue is empty.
 */
package com.zenmevan.core.pojo;

import java.util.ArrayDeque;
import java.util.Queue;

public class MediaBufferQueue {

    private Queue<FrameBuffer> datas = new ArrayDeque<>();

    public void add(FrameBuffer buffer) {
        // ArrayDeque rejects null elements, so a null buffer is skipped here instead of throwing.
        if (buffer != null) {
            datas.add(buffer);
        }
    }

    public FrameBuffer poll() {
        return datas.poll();
    }

    public void flush() {
        datas.clear();
    }

    public boolean isEmpty() {
        return datas.isEmpty();
    }
}
