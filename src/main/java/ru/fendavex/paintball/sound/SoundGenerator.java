/*
 * Synthesises sine beeps as 16-bit stereo PCM at 44100 Hz and loads them into static-mode
 * AudioTrack objects. Both generateTone overloads get their samples from generate and copy them
 * into a track sized to fit. The array overload first joins tones and silences end to end.
 */
package ru.fendavex.paintball.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.apache.commons.lang3.ArrayUtils;

public class SoundGenerator {
    public static AudioTrack generateTone(double freqHz, int[] durationMs, int[] allPause) {
        short[] mSound = new short[0];
        for (int i=0; i<durationMs.length; i++) {
            short[] sound = generate(freqHz, durationMs[i]);
            mSound = ArrayUtils.addAll(mSound, sound);

            // Pause i follows tone i; pause entries beyond the tone count are ignored, and
            // frequency 0 yields silence.
            if (allPause != null && allPause.length > i) {
                short[] pause = generate(0, allPause[i]);
                mSound = ArrayUtils.addAll(mSound, pause);
            }
        }

        // The buffer size is in bytes, two per 16-bit sample; in static mode the whole clip is
        // written into the track at once.
        AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, mSound.length*2,
                AudioTrack.MODE_STATIC);
        mAudioTrack.write(mSound, 0, mSound.length);
        return mAudioTrack;
    }

    public static AudioTrack generateTone(double freqHz, int durationMs) {
        short[] mSound = generate(freqHz, durationMs);
        AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, mSound.length*2,
                AudioTrack.MODE_STATIC);
        mAudioTrack.write(mSound, 0, mSound.length);
        return mAudioTrack;
    }

    private static short[] generate(double freqHz, int durationMs) {
        // Two shorts per frame (left and right), masked to an even count: 15 ms gives 1323,
        // rounded down to 1322.
        int count = (int)(44100.0 * 2.0 * (durationMs / 1000.0)) & ~1;
        short[] samples = new short[count];
        for(int s = 0 ; s < count; s+=2){
            // s/2 is the frame index; with freqHz 0 the divisor is Infinity, so every sample is 0.
            double time = 2 * Math.PI * (s / 2) / (44100 / freqHz);
            samples[s + 0] = (short)(Math.sin(time) * Short.MAX_VALUE);
            samples[s + 1] = (short)(Math.sin(time) * Short.MAX_VALUE);
        }
        return samples;
    }
}
