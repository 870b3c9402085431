package com.solrolor.chart;

import com.elvishew.xlog.XLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Opus解码器JNI类
 *
 */
public class OpusDecoderJni {

    
    // 解码器句柄
    private long decoderHandle = 0;
    
    // 采样率和声道数
    private int sampleRate;
    private int channels;
    
    // 帧时长(毫秒)
    private int frameDurationMs;
    
    // 预期的帧大小(样本数)
    private int frameSize;
    
    // 预分配的PCM缓冲区
    private short[] decodeBuffer;
    
    static {
        try {
            // Rethrowing makes class initialization fail, so no instance can exist without the
            // native library.
            System.loadLibrary("opus_jni");
            XLog.i("Opus JNI库加载成功");
        } catch(UnsatisfiedLinkError e) {
            XLog.e("加载Opus JNI库失败: " + e.getMessage());
            throw e;
        }
    }
    
    // ==================== native 方法 ====================
    /**
     * 创建解码器
     * @param sampleRate 采样率(Hz)
     * @param channels 声道数(1=单声道,2=立体声)
     * @return 解码器句柄，失败返回0L
     */
    private native long createDecoder(int sampleRate, int channels);
    
    /**
     * 解码数据
     * @param handle 解码器句柄
     * @param opusData Opus编码数据
     * @param length Opus编码数据长度(字节)
     * @param pcmOut PCM输出缓冲区
     * @return 解码的样本数，失败返回负数错误码
     */
    private native int decode(long handle, byte[] opusData, int length, short[] pcmOut);
    
    /**
     * 重置解码器状态
     * @param handle 解码器句柄
     */
    private native void resetDecoder(long handle);
    
    /**
     * 销毁解码器
     * @param handle 解码器句柄
     */
    private native void destroyDecoder(long handle);
    
    // ==================== 构造函数 ====================
    
    /**
     * 构造函数
     * @param sampleRate 采样率(Hz)
     * @param channels 声道数
     * @param frameDurationMs 帧时长(毫秒)
     */
    public OpusDecoderJni(int sampleRate, int channels, int frameDurationMs) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameDurationMs = frameDurationMs;
        // Integer division truncates; the defaults give 24000 * 60 / 1000 = 1440 samples per
        // channel.
        this.frameSize = calculateFrameSize(sampleRate, frameDurationMs);
        
        // 预分配解码缓冲区
        this.decodeBuffer = new short[frameSize * channels];
        
        XLog.i("OpusDecoderJni初始化: 采样率=%dHz, 声道数=%d, 帧时长=%dms, 帧大小=%d样本",
                sampleRate, channels, frameDurationMs, frameSize);
    }
    
    /**
     * 构造函数，使用默认参数
     * 默认: 24kHz采样率, 单声道, 60ms帧时长
     */
    public OpusDecoderJni() {
        this(24000, 1, 60);
    }
    
    // ==================== 公共方法 ====================
    
    /**
     * 初始化解码器
     * @return true表示成功，false表示失败
     */
    public boolean init() {
        // Returns false without touching the existing decoder; call release first to create a new
        // one.
        if (decoderHandle != 0) {
            XLog.i("解码器已经初始化");
            return false;
        }
        
        decoderHandle = createDecoder(sampleRate, channels);
        if (decoderHandle == 0) {
            XLog.e("解码器初始化失败");
            return false;
        }
        
        XLog.e("解码器初始化成功: handle=0x%x", decoderHandle);
        return true;
    }
    
    /**
     * 解码Opus数据为PCM
     * @param opusData Opus编码数据
     * @return PCM数据数组，失败返回null
     */
    public short[] decode(byte[] opusData) {
        // This also covers use after release, which resets the handle to 0.
        if (decoderHandle == 0) {
            XLog.e("解码器未初始化");
            return null;
        }
        
        if (opusData == null || opusData.length == 0) {
            XLog.e("编码数据无效");
            return null;
        }
        
        // 调用JNI解码
        int decodedSamples = decode(decoderHandle, opusData, opusData.length, decodeBuffer);
        
        // Zero samples counts as failure as well as the negative error codes.
        if (decodedSamples <= 0) {
            XLog.e("解码失败，错误码: " + decodedSamples);
            return null;
        }
        
        // 返回正确长度的PCM数据
        short[] pcmData = new short[decodedSamples];
        // The copy keeps the caller's array independent of decodeBuffer, which the next call
        // overwrites.
        System.arraycopy(decodeBuffer, 0, pcmData, 0, decodedSamples);
        
        return pcmData;
    }
    
    /**
     * 解码到ByteBuffer
     * @param opusData Opus编码数据
     * @return 包含PCM数据的ByteBuffer，失败返回null
     */
    public ByteBuffer decodeToByteBuffer(byte[] opusData) {
        short[] pcmData = decode(opusData);
        if (pcmData == null) {
            return null;
        }
        
        // 分配直接ByteBuffer
        ByteBuffer buffer = ByteBuffer.allocateDirect(pcmData.length * 2).order(ByteOrder.nativeOrder());
        // The view uses this buffer's byte order, set to native order here, and does not
        // move this buffer's position.
        buffer.asShortBuffer().put(pcmData);
        buffer.position(0);
        
        return buffer;
    }
    
    /**
     * 批量解码
     * @param opusFrames Opus数据帧数组
     * @return PCM数据数组
     */
    public short[][] decodeBatch(byte[][] opusFrames) {
        if (opusFrames == null || opusFrames.length == 0) {
            return new short[0][];
        }
        
        short[][] result = new short[opusFrames.length][];
        
        for (int i = 0; i < opusFrames.length; i++) {
            // A frame that fails leaves null at its index, so the result length always matches the
            // input length.
            result[i] = decode(opusFrames[i]);
        }
        
        return result;
    }
    
    /**
     * 重置解码器状态
     */
    public void reset() {
        if (decoderHandle != 0) {
            resetDecoder(decoderHandle);
            XLog.i("解码器已重置");
        }
    }
    
    /**
     * 释放解码器资源
     */
    public void release() {
        if (decoderHandle != 0) {
            destroyDecoder(decoderHandle);
            // Clearing the handle makes release safe to repeat and stops decode and reset from
            // reaching a destroyed decoder.
            decoderHandle = 0;
            XLog.i("解码器已释放");
        }
    }
    
    /**
     * 析构方法，确保资源被释放
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // This is only a fallback when release was not called; a second release does nothing.
            release();
        } finally {
            super.finalize();
        }
    }
    
    // ==================== 工具方法 ====================
    
    /**
     * 计算帧大小
     * @param sampleRate 采样率
     * @param frameDurationMs 帧时长(毫秒)
     * @return 帧大小(样本数)
     */
    private int calculateFrameSize(int sampleRate, int frameDurationMs) {
        return sampleRate * frameDurationMs / 1000;
    }
    
    /**
     * 获取解码器句柄
     * @return 解码器句柄
     */
    public long getHandle() {
        return decoderHandle;
    }
    
    /**
     * 获取采样率
     * @return 采样率(Hz)
     */
    public int getSampleRate() {
        return sampleRate;
    }
    
    /**
     * 获取声道数
     * @return 声道数
     */
    public int getChannels() {
        return channels;
    }
    
    /**
     * 获取帧时长
     * @return 帧时长(毫秒)
     */
    public int getFrameDurationMs() {
        return frameDurationMs;
    }
    
    /**
     * 获取帧大小
     * @return 帧大小(样本数)
     */
    public int getFrameSize() {
        return frameSize;
    }
}
