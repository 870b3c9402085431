/*
 * Wraps a native Opus encoder from the opus_jni library. The constructor fixes sample rate,
 * channels and frame duration and derives the frame size; init creates the native encoder and
 * stores its handle; each encode call then passes one frame into a reused 4000-byte output array
 * and returns a copy of the bytes written. The handle is the shared state: each native call that
 * takes it is skipped or refused while it is 0, release destroys it and zeroes it, and finalize
 * calls release. Use init first, then encode, reset or getBitrate, then release; init may be
 * called again after release.
 */
package com.solrolor.chart;

import com.elvishew.xlog.XLog;

import java.nio.ByteBuffer;

/**
 * Opus编码器JNI类
 */
public class OpusEncoderJni {

    // 应用类型常量
    public static final int OPUS_APPLICATION_VOIP = 2048;
    /**
     * Application types are passed unchanged through init to createEncoder.
     */
    public static final int OPUS_APPLICATION_AUDIO = 2049;
    public static final int OPUS_APPLICATION_RESTRICTED_LOWDELAY = 2051;
    
    // 错误码常量
    public static final int OPUS_OK = 0;
    /**
     * Negative codes can be turned into text with getErrorString; encode treats any result of zero
     * or below as failure.
     */
    public static final int OPUS_BAD_ARG = -1;
    public static final int OPUS_BUFFER_TOO_SMALL = -2;
    public static final int OPUS_INTERNAL_ERROR = -3;
    public static final int OPUS_INVALID_PACKET = -4;
    public static final int OPUS_UNIMPLEMENTED = -5;
    public static final int OPUS_INVALID_STATE = -6;
    public static final int OPUS_ALLOC_FAIL = -7;
    
    // 编码器句柄
    private long encoderHandle = 0;
    
    // 采样率和声道数
    private int sampleRate;
    private int channels;
    
    // 帧时长(毫秒)
    private int frameDurationMs;
    
    // 计算得到的帧大小(样本数)
    private int frameSize;
    
    // 预分配的编码缓冲区
    private byte[] encodeBuffer;
    
    static {
        // The error is rethrown, so a missing library makes class initialization fail instead of
        // leaving native methods unlinked.
        try {
            System.loadLibrary("opus_jni");
            XLog.d("Opus JNI库加载成功");
        } catch (UnsatisfiedLinkError e) {
            XLog.e("加载Opus JNI库失败: " + e.getMessage());
            throw e;
        }
    }
    
    // ==================== native 方法 ====================
    
    /**
     * 创建编码器
     * @param sampleRate 采样率(Hz)
     * @param channels 声道数(1=单声道,2=立体声)
     * @param application 应用类型
     * @return 编码器句柄，失败返回0L
     */
    private native long createEncoder(int sampleRate, int channels, int application);
    
    /**
     * 编码PCM数据为Opus
     * @param handle 编码器句柄
     * @param pcmData PCM数据(16bit short数组)
     * @param frameSize 帧大小(样本数)
     * @param encodedOut 编码输出缓冲区
     * @return 编码后的字节数，失败返回负数错误码
     */
    private native int encode(long handle, short[] pcmData, int frameSize, byte[] encodedOut);
    
    /**
     * 获取当前比特率
     * @param handle 编码器句柄
     * @return 比特率(bps)
     */
    private native int getEncoderBitrate(long handle);
    
    /**
     * 重置编码器状态
     * @param handle 编码器句柄
     */
    private native void resetEncoder(long handle);
    
    /**
     * 销毁编码器
     * @param handle 编码器句柄
     */
    private native void destroyEncoder(long handle);
    
    /**
     * 获取Opus版本信息
     * @return 版本字符串
     */
    private native String getVersion();
    
    // ==================== 构造函数 ====================
    
    /**
     * 构造函数
     * @param sampleRate 采样率(Hz)
     * @param channels 声道数
     * @param frameDurationMs 帧时长(毫秒)
     */
    public OpusEncoderJni(int sampleRate, int channels, int frameDurationMs) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameDurationMs = frameDurationMs;
        
        // 计算帧大小
        this.frameSize = calculateFrameSize(sampleRate, frameDurationMs);
        
        // 预分配编码缓冲区
        this.encodeBuffer = new byte[4000];
        
        // encodeBuffer stays 4000 bytes whatever the settings; encode copies only the prefix the
        // native call reports as written. With the default settings, frameSize is 24000 * 60 /
        // 1000 = 1440 samples per channel.
        XLog.d("OpusEncoderJni初始化: 采样率=%dHz, 声道数=%d, 帧时长=%dms, 帧大小=%d样本",
                sampleRate, channels, frameDurationMs, frameSize);
    }
    
    /**
     * 构造函数，使用默认参数
     * 默认: 24kHz采样率, 单声道, 60ms帧时长
     */
    public OpusEncoderJni() {
        // With these defaults, encode needs at least 1440 shorts per call.
        this(24000, 1, 60);
    }
    
    // ==================== 公共方法 ====================
    
    /**
     * 初始化编码器
     * @param application 应用类型
     * @return true表示成功，false表示失败
     */
    public boolean init(int application) {
        // A second init while a handle is live returns false without replacing it, so false does
        // not always mean creation failed; getHandle tells the two cases apart.
        if (encoderHandle != 0) {
            XLog.e("编码器已经初始化");
            return false;
        }
        
        // On failure the handle stays 0, so later encode calls keep returning null.
        encoderHandle = createEncoder(sampleRate, channels, application);
        if (encoderHandle == 0) {
            XLog.e("编码器初始化失败");
            return false;
        }
        
        XLog.d("编码器初始化成功: handle=0x%x, 应用类型=%d", encoderHandle, application);
        
        // 获取并记录当前比特率
        int currentBitrate = getBitrate();
        // getBitrate runs only after the handle is stored, so it reaches the native encoder
        // instead of returning 0.
        XLog.d("编码器比特率: " + currentBitrate + "bps");
        
        return true;
    }
    
    /**
     * 编码PCM数据为Opus
     * @param pcmData PCM数据(16bit short数组)
     * @return Opus编码数据，失败返回null
     */
    public byte[] encode(short[] pcmData) {
        if (encoderHandle == 0) {
            XLog.e("编码器未初始化");
            return null;
        }
        
        // The array must hold frameSize samples for every channel, for example 1440 * 2 = 2880
        // shorts for 60 ms stereo at 24 kHz; longer arrays pass this check. A null array is logged
        // as length 0.
        if (pcmData == null || pcmData.length < frameSize * channels) {
            XLog.e("PCM数据无效或长度不足: 需要%d样本, 实际%d样本", 
                    frameSize * channels, pcmData != null ? pcmData.length : 0);
            return null;
        }
        
        // 调用JNI编码
        int encodedLength = encode(encoderHandle, pcmData, frameSize, encodeBuffer);
        
        // Zero is treated as a failure along with the negative error codes.
        if (encodedLength <= 0) {
            XLog.e("编码失败，错误码: " + encodedLength);
            return null;
        }
        
        // 返回正确长度的编码数据
        byte[] encodedData = new byte[encodedLength];
        // The copy is required because encodeBuffer is reused: without it, the next encode on this
        // instance would overwrite bytes already returned.
        System.arraycopy(encodeBuffer, 0, encodedData, 0, encodedLength);
        
        return encodedData;
    }
    
    /**
     * 从ByteBuffer编码PCM数据
     * @param pcmBuffer 包含PCM数据的ByteBuffer (16bit)
     * @return Opus编码数据，失败返回null
     */
    public byte[] encode(ByteBuffer pcmBuffer) {
        if (pcmBuffer == null) {
            XLog.e("PCM缓冲区为null");
            return null;
        }
        
        // With the default settings this is 1440 * 1 * 2 = 2880 bytes.
        int bytesNeeded = frameSize * channels * 2; // 16bit = 2 bytes per sample
        if (pcmBuffer.remaining() < bytesNeeded) {
            XLog.e("PCM数据不足: 需要%d字节, 实际%d字节", 
                    bytesNeeded, pcmBuffer.remaining());
            return null;
        }
        
        // 转换ByteBuffer到short数组
        short[] pcmData = new short[frameSize * channels];
        // The short view starts at the buffer's current position and uses the buffer's byte order,
        // which is big-endian unless the caller set another. Reading through the view does not
        // move the buffer's own position, so the caller must advance it to reach the next frame.
        pcmBuffer.asShortBuffer().get(pcmData);
        
        return encode(pcmData);
    }
    
    /**
     * 批量编码
     * @param pcmFrames PCM数据帧数组
     * @return Opus数据帧数组
     */
    public byte[][] encodeBatch(short[][] pcmFrames) {
        if (pcmFrames == null || pcmFrames.length == 0) {
            return new byte[0][];
        }
        
        byte[][] result = new byte[pcmFrames.length][];
        
        // A frame that fails, including a null frame, leaves a null at its own index, so the
        // result always has the same length as the input.
        for (int i = 0; i < pcmFrames.length; i++) {
            result[i] = encode(pcmFrames[i]);
        }
        
        return result;
    }
    
    /**
     * 重置编码器状态
     */
    public void reset() {
        // Does nothing before init or after release.
        if (encoderHandle != 0) {
            resetEncoder(encoderHandle);
            XLog.d("编码器已重置");
        }
    }
    
    /**
     * 获取当前比特率
     * @return 比特率(bps)，未初始化返回0
     */
    public int getBitrate() {
        if (encoderHandle == 0) {
            return 0;
        }
        return getEncoderBitrate(encoderHandle);
    }
    
    /**
     * 释放编码器资源
     */
    public void release() {
        if (encoderHandle != 0) {
            destroyEncoder(encoderHandle);
            // Zeroing the handle makes a second release, including the one from finalize, do
            // nothing.
            encoderHandle = 0;
            XLog.d("编码器已释放");
        }
    }
    
    /**
     * 析构方法，确保资源被释放
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // super.finalize runs in the finally block even if release throws.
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
        // Integer division truncates the result, for example 22050 * 25 / 1000 = 551.
        return sampleRate * frameDurationMs / 1000;
    }
    
    /**
     * 获取编码器句柄
     * @return 编码器句柄
     */
    public long getHandle() {
        return encoderHandle;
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
    
    /**
     * 获取Opus版本信息
     * @return 版本字符串
     */
    public String getOpusVersion() {
        // Takes no handle, so it can be called before init.
        return getVersion();
    }
    
    /**
     * 获取错误码描述
     * @param errorCode 错误码
     * @return 错误描述
     */
    public static String getErrorString(int errorCode) {
        // The default branch covers any other value, including positive numbers.
        switch (errorCode) {
            case OPUS_OK:
                return "成功";
            case OPUS_BAD_ARG:
                return "无效参数";
            case OPUS_BUFFER_TOO_SMALL:
                return "缓冲区太小";
            case OPUS_INTERNAL_ERROR:
                return "内部错误";
            case OPUS_INVALID_PACKET:
                return "无效的数据包";
            case OPUS_UNIMPLEMENTED:
                return "未实现的功能";
            case OPUS_INVALID_STATE:
                return "无效状态";
            case OPUS_ALLOC_FAIL:
                return "内存分配失败";
            default:
                return "未知错误: " + errorCode;
        }
    }
}
