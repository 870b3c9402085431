/*
 * Reduces noise in chunks of 16-bit little-endian mono PCM by a method chosen at run time. process
 * turns the bytes into samples, hands them to the routine for currentType, and packs the result
 * back into bytes, while NONE skips all of that. Only spectral subtraction keeps state between
 * calls: a noise spectrum learned from the first ten 512-sample frames after construction or a
 * reset, against which every frame is subtracted. The platform suppressor and echo canceller are
 * attached to an audio session separately through initAndroidEffects and freed by release.
 */
package com.solrolor.chart;

import android.media.AudioFormat;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioNoiseProcessor {
    private static final String TAG = "AudioNoiseProcessor";

    // 音频参数
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int FRAME_SIZE = 512; // FFT大小

    // 降噪参数
    private static final int FFT_SIZE = 512;
    /**
     * Hop between frames: 256 samples, so each 512-sample frame shares its first half with the
     * previous one.
     */
    private static final int OVERLAP = FFT_SIZE / 2;
    /**
     * Per-bin noise magnitude, one entry per kept bin; starts at zero and is updated by
     * updateNoiseEstimate before the frame that updates it is subtracted.
     */
    private float[] noiseSpectrum = null;
    /**
     * Frames folded into noiseSpectrum since the last reset; learning stops once it reaches
     * NOISE_LEARNING_FRAMES, and the count carries across process calls.
     */
    private int noiseFramesCount = 0;
    private static final int NOISE_LEARNING_FRAMES = 10; // 初始噪声学习帧数

    private NoiseReductionType currentType = NoiseReductionType.SPECTRAL_SUBTRACTION;
    /**
     * Kept within 0..1 by its setter; spectralSubtraction turns it into the over-subtraction
     * factor.
     */
    private float noiseReductionLevel = 0.8f; // 降噪强度 (0-1)
    private boolean learningNoise = true;

    // Android系统降噪效果
    private NoiseSuppressor androidNoiseSuppressor;
    private AcousticEchoCanceler echoCanceler;

    // 降噪算法类型
    public enum NoiseReductionType {
        NONE,                // 无降噪
        ANDROID_BUILTIN,     // Android内置降噪
        SPECTRAL_SUBTRACTION, // 频谱减法降噪
        WIENER_FILTER,       // 维纳滤波
        ADAPTIVE_FILTER      // 自适应滤波
    }

    public AudioNoiseProcessor() {
        // Sized FFT_SIZE / 2 = 256, one bin per non-negative frequency kept from each 512-point
        // transform.
        noiseSpectrum = new float[FFT_SIZE / 2];
    }

    /**
     * 设置降噪类型
     */
    public void setNoiseReductionType(NoiseReductionType type) {
        this.currentType = type;
        // Switching type restarts noise learning, so spectral subtraction relearns from the next
        // ten frames it sees.
        resetNoiseEstimation();
    }

    /**
     * 设置降噪强度
     */
    public void setNoiseReductionLevel(float level) {
        // Clamps into 0..1, e.g. 1.7 becomes 1 and -0.2 becomes 0.
        this.noiseReductionLevel = Math.max(0, Math.min(1, level));
    }

    /**
     * 重置噪声估计
     */
    public void resetNoiseEstimation() {
        // Zeroing the count and spectrum makes the next ten spectral-subtraction frames rebuild
        // the estimate from scratch.
        noiseFramesCount = 0;
        learningNoise = true;
        for (int i = 0; i < noiseSpectrum.length; i++) {
            noiseSpectrum[i] = 0;
        }
    }

    /**
     * 初始化Android内置降噪效果
     */
    public void initAndroidEffects(int audioSessionId) {
        // Each effect is created only when the device reports it available; a null from create
        // skips enabling it, and an exception is only logged.
        if (NoiseSuppressor.isAvailable()) {
            try {
                // create ties the effect to the given audio session, so it acts on that session's
                // capture rather than on the bytes passed to process.
                androidNoiseSuppressor = NoiseSuppressor.create(audioSessionId);
                if (androidNoiseSuppressor != null) {
                    androidNoiseSuppressor.setEnabled(true);
                    Log.d(TAG, "Android NoiseSuppressor enabled");
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to create NoiseSuppressor: " + e.getMessage());
            }
        }

        if (AcousticEchoCanceler.isAvailable()) {
            try {
                echoCanceler = AcousticEchoCanceler.create(audioSessionId);
                if (echoCanceler != null) {
                    echoCanceler.setEnabled(true);
                    Log.d(TAG, "AcousticEchoCanceler enabled");
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to create AcousticEchoCanceler: " + e.getMessage());
            }
        }
    }

    /**
     * 处理音频数据
     */
    public byte[] process(byte[] audioData, int length) {
        if (currentType == NoiseReductionType.NONE) {
            // Hands back the caller's own array in full, ignoring length, so it may hold more than
            // the valid data.
            return audioData;
        }

        // 转换为short数组
        short[] audioShorts = byteArrayToShortArray(audioData, length);

        // 根据降噪类型处理
        switch (currentType) {
            // The platform effects, when initAndroidEffects created them, work on the audio
            // session itself; here only the high-pass of applyPostProcessing runs.
            case ANDROID_BUILTIN:
                // 使用Android内置降噪，只需后处理
                audioShorts = applyPostProcessing(audioShorts);
                break;

            case SPECTRAL_SUBTRACTION:
                audioShorts = applySpectralSubtraction(audioShorts);
                break;

            case WIENER_FILTER:
                audioShorts = applyWienerFilter(audioShorts);
                break;

            case ADAPTIVE_FILTER:
                audioShorts = applyAdaptiveFilter(audioShorts);
                break;
        }

        // 转换回byte数组
        return shortArrayToByteArray(audioShorts, audioShorts.length);
    }

    /**
     * 频谱减法降噪算法
     */
    private short[] applySpectralSubtraction(short[] audioShorts) {
        // Frames start every 256 samples and need a full 512 window: 1024 samples give (1024 -
        // 256) / 256 = 3 frames, at 0, 256 and 512.
        int numFrames = (audioShorts.length - OVERLAP) / OVERLAP;
        // Fewer than 512 samples give no frame, and the input comes back unprocessed.
        if (numFrames <= 0) return audioShorts;

        short[] output = new short[audioShorts.length];
        int outIndex = 0;

        for (int frameIndex = 0; frameIndex < numFrames; frameIndex++) {
            int startIdx = frameIndex * OVERLAP;
            // Each frame writes from its own start, so its first 256 outputs land on positions the
            // previous frame already filled.
            outIndex = startIdx;

            // 提取帧数据
            float[] frame = new float[FFT_SIZE];
            for (int i = 0; i < FFT_SIZE; i++) {
                if (startIdx + i < audioShorts.length) {
                    frame[i] = audioShorts[startIdx + i];
                } else {
                    break;
                }
            }

            // 应用窗口函数
            applyHammingWindow(frame);

            // FFT变换 - 使用简单的DFT实现
            float[] spectrum = computeFFT(frame);

            // 计算幅度和相位
            float[] magnitude = new float[FFT_SIZE / 2];
            float[] phase = new float[FFT_SIZE / 2];

            // Only the first 256 of 512 bins are kept, since for real input the rest mirror them;
            // magnitude is reshaped below while phase is reused unchanged in the inverse
            // transform.
            for (int i = 0; i < FFT_SIZE / 2; i++) {
                float real = spectrum[2 * i];
                float imag = spectrum[2 * i + 1];
                magnitude[i] = (float) Math.sqrt(real * real + imag * imag);
                phase[i] = (float) Math.atan2(imag, real);
            }

            // 学习噪声谱
            if (learningNoise && noiseFramesCount < NOISE_LEARNING_FRAMES) {
                // Learning uses the frame before it is subtracted, so learning frames are
                // processed too; starting from zero with a steady magnitude m, ten updates reach m
                // * (1 - 0.9^10), about 0.65m.
                updateNoiseEstimate(magnitude);
                noiseFramesCount++;
                if (noiseFramesCount >= NOISE_LEARNING_FRAMES) {
                    // Learning ends once ten frames are in; the estimate then stays fixed until
                    // resetNoiseEstimation.
                    learningNoise = false;
                    Log.d(TAG, "Noise estimation completed");
                }
            }

            // 谱减
            float[] enhancedMagnitude = spectralSubtraction(magnitude, noiseSpectrum);

            // IFFT合成
            float[] enhancedFrame = computeIFFT(enhancedMagnitude, phase);

            // 去除窗函数
            applyInverseHammingWindow(enhancedFrame);

            // 重叠相加
            for (int i = 0; i < FFT_SIZE && outIndex < output.length; i++) {
                // The first frame writes all 512 samples; each later frame blends its first 256
                // with what the previous frame left there and writes its last 256 directly.
                if (frameIndex == 0 || i >= OVERLAP) {
                    output[outIndex++] = (short) enhancedFrame[i];
                } else {
                    // 重叠区域使用线性插值
                    float alpha = (float) i / OVERLAP;
                    // Crossfade weight rises from 0 to 255/256 across the overlap, e.g. i = 128
                    // gives an even mix. The short casts truncate toward zero and, past the 16-bit
                    // range, keep only the low 16 bits.
                    output[outIndex] = (short) (output[outIndex] * (1 - alpha) + enhancedFrame[i] * alpha);
                    outIndex++;
                }
            }
        }

        return output;
    }

    /**
     * 谱减核心算法
     */
    private float[] spectralSubtraction(float[] magnitude, float[] noiseSpectrum) {
        float[] enhanced = new float[magnitude.length];
        // With the default level 0.8, alpha is 1.2: magnitude 10 over noise 5 gives 100 - 30 = 70,
        // about 8.37; over noise 10 it gives -20, raised to the floor 0.01 * 100 = 1, so magnitude
        // 1.
        float alpha = noiseReductionLevel * 1.5f; // 过减因子
        float beta = 0.01f; // 谱底参数

        for (int i = 0; i < magnitude.length; i++) {
            // Berouti算法
            float subtract = magnitude[i] * magnitude[i] - alpha * (noiseSpectrum[i] * noiseSpectrum[i]);
            // The floor keeps the power non-negative for sqrt; with a zero noise bin both terms
            // vanish and the magnitude passes through unchanged.
            float floor = beta * (noiseSpectrum[i] * noiseSpectrum[i]);

            if (subtract < floor) {
                subtract = floor;
            }

            enhanced[i] = (float) Math.sqrt(subtract);
        }

        return enhanced;
    }

    /**
     * 维纳滤波降噪
     */
    private short[] applyWienerFilter(short[] audioShorts) {
        short[] output = new short[audioShorts.length];

        // 简化的维纳滤波实现
        for (int i = 0; i < audioShorts.length; i++) {
            // Works sample by sample with no memory: sample 5 gives power 25, noise 92.5, SNR
            // about 0.27, gain about 0.21 and output 1; sample 100 gives SNR 100, gain about 0.99
            // and output 99.
            float sample = audioShorts[i];

            // 估计信噪比
            float snr = sample * sample / (estimateNoisePower(sample, i) + 1e-10f);

            // 维纳增益
            float gain = snr / (1 + snr);

            output[i] = (short) (sample * gain);
        }

        return output;
    }

    /**
     * 自适应滤波
     */
    private short[] applyAdaptiveFilter(short[] audioShorts) {
        // Weights and taps start at zero on every call, so adaptation does not carry across chunks
        // and the first output sample is always 0.
        short[] output = new short[audioShorts.length];

        // NLMS自适应滤波器
        float[] weights = new float[32]; // 滤波器系数
        float[] buffer = new float[32];  // 缓冲区
        // Step size of the normalized update; dividing by the tap power below keeps the step
        // independent of input loudness.
        float mu = 0.02f; // 步长

        for (int i = 0; i < audioShorts.length; i++) {
            // 更新缓冲区
            for (int j = 31; j > 0; j--) {
                // Shifts the 32-sample history one place so index 0 holds the newest sample, which
                // also feeds the prediction below.
                buffer[j] = buffer[j - 1];
            }
            buffer[0] = audioShorts[i];

            // 计算输出
            float y = 0;
            // Tiny starting power avoids dividing by zero when all 32 taps are silent.
            float power = 1e-10f;
            for (int j = 0; j < 32; j++) {
                y += weights[j] * buffer[j];
                power += buffer[j] * buffer[j];
            }

            // 计算误差（假设期望信号为当前帧的预测）
            float error = audioShorts[i] - y;

            // 更新权重
            for (int j = 0; j < 32; j++) {
                // Error is the current sample minus the prediction made before this update.
                weights[j] += mu * error * buffer[j] / power;
            }

            // The output is the filter's prediction y, not the error.
            output[i] = (short) y;
        }

        return output;
    }

    /**
     * 后处理 - 用于Android内置降噪
     */
    private short[] applyPostProcessing(short[] audioShorts) {
        short[] output = new short[audioShorts.length];

        // 简单的高通滤波器去除低频噪声
        float prev = 0;
        float prevInput = 0;
        // One-pole high-pass y[n] = 0.95 (y[n-1] + x[n] - x[n-1]) with state reset on every call;
        // a constant 1000 gives 950, then 902.5, decaying toward 0.
        float alpha = 0.95f;

        for (int i = 0; i < audioShorts.length; i++) {
            float current = alpha * (prev + audioShorts[i] - prevInput);
            prevInput = audioShorts[i];
            output[i] = (short) current;
            prev = current;
        }

        return output;
    }

    /**
     * 估计噪声功率
     */
    private float estimateNoisePower(float sample, int index) {
        // 简化的噪声功率估计
        float signalLevel = sample * sample;
        float noiseFloor = 100.0f; // 可调参数

        // Result stays between 90 and 100: powers below 100 pull it toward 90, e.g. power 25 gives
        // 92.5, while louder samples return 100.
        if (signalLevel < noiseFloor) {
            return noiseFloor * 0.9f + signalLevel * 0.1f;
        } else {
            return noiseFloor;
        }
    }

    /**
     * 更新噪声估计
     */
    private void updateNoiseEstimate(float[] magnitude) {
        // Exponential smoothing: 90% old estimate, 10% new magnitude per learning frame.
        float alpha = 0.9f; // 平滑因子

        for (int i = 0; i < magnitude.length; i++) {
            noiseSpectrum[i] = alpha * noiseSpectrum[i] + 0.1f * magnitude[i];
        }
    }

    /**
     * 应用汉明窗
     */
    private void applyHammingWindow(float[] frame) {
        for (int i = 0; i < frame.length; i++) {
            // Hamming weights run from 0.08 at both ends to nearly 1 mid-frame.
            float window = 0.54f - 0.46f * (float) Math.cos(2 * Math.PI * i / (frame.length - 1));
            frame[i] *= window;
        }
    }

    /**
     * 应用逆汉明窗
     */
    private void applyInverseHammingWindow(float[] frame) {
        for (int i = 0; i < frame.length; i++) {
            float window = 0.54f - 0.46f * (float) Math.cos(2 * Math.PI * i / (frame.length - 1));
            // The window never drops below 0.08, so the division always happens and scales the
            // frame ends up by as much as 12.5.
            if (Math.abs(window) > 1e-6) {
                frame[i] /= window;
            }
        }
    }

    /**
     * 简单的FFT实现（DFT）
     */
    private float[] computeFFT(float[] input) {
        // Direct DFT costing N squared steps, 262,144 sine-cosine pairs for N = 512; the result
        // interleaves real and imaginary parts, bin k at 2k and 2k + 1.
        int N = input.length;
        float[] output = new float[2 * N];

        // 转换为复数格式
        for (int i = 0; i < N; i++) {
            output[2 * i] = input[i];
            output[2 * i + 1] = 0;
        }

        // 简单的DFT实现（对于实际应用，建议使用优化的FFT库）
        float[] temp = new float[2 * N];
        // Reads from a copy because output is overwritten bin by bin while every bin still needs
        // the whole input.
        System.arraycopy(output, 0, temp, 0, 2 * N);

        for (int k = 0; k < N; k++) {
            float real = 0, imag = 0;
            for (int n = 0; n < N; n++) {
                // Uses the forward sign convention, e to the minus i times angle; imaginary inputs
                // are zero here but still enter the sums.
                float angle = (float) (2 * Math.PI * n * k / N);
                real += temp[2 * n] * Math.cos(angle) + temp[2 * n + 1] * Math.sin(angle);
                imag += -temp[2 * n] * Math.sin(angle) + temp[2 * n + 1] * Math.cos(angle);
            }
            output[2 * k] = real;
            output[2 * k + 1] = imag;
        }

        return output;
    }

    /**
     * 简单的IFFT实现
     */
    private float[] computeIFFT(float[] magnitude, float[] phase) {
        // Builds 512 samples from the 256 kept bins: each is the sum of magnitude * cos(2πkn/512 +
        // phase) over the bins, divided by 256.
        int N = magnitude.length * 2;
        float[] output = new float[N];

        // 简单的IDFT实现
        for (int n = 0; n < N; n++) {
            float sum = 0;
            for (int k = 0; k < magnitude.length; k++) {
                float angle = (float) (2 * Math.PI * k * n / N + phase[k]);
                sum += magnitude[k] * Math.cos(angle);
            }
            output[n] = sum / magnitude.length;
        }

        return output;
    }

    /**
     * 字节数组转短整型数组
     */
    private short[] byteArrayToShortArray(byte[] byteArray, int length) {
        // Reads length / 2 little-endian samples from the first length bytes; an odd trailing byte
        // is dropped, e.g. 1025 bytes give 512 samples and process returns 1024 bytes. A length
        // beyond the array makes wrap throw IndexOutOfBoundsException.
        short[] shortArray = new short[length / 2];
        ByteBuffer.wrap(byteArray, 0, length)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(shortArray, 0, shortArray.length);
        return shortArray;
    }

    /**
     * 短整型数组转字节数组
     */
    private byte[] shortArrayToByteArray(short[] shortArray, int length) {
        // Writes little-endian, two bytes per sample, mirroring byteArrayToShortArray.
        byte[] byteArray = new byte[length * 2];
        ByteBuffer.wrap(byteArray)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .put(shortArray, 0, length);
        return byteArray;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Releases each platform effect and clears its field, so a second call does nothing.
        if (androidNoiseSuppressor != null) {
            androidNoiseSuppressor.release();
            androidNoiseSuppressor = null;
        }

        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }
    }
}
