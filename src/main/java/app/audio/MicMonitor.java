package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Plays the mic to the headset: reads it with AudioRecord and writes it to an AudioTrack on this
 * thread until shutdown.
 */
public class MicMonitor extends Thread {

    public volatile boolean running = true;

    @Override
    public void run() {
        int bufferSize = AudioRecord.getMinBufferSize(AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        byte[] buffer = new byte[bufferSize];
        try {
            audioRecord.startRecording();
            audioTrack.play();
            while (running) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0)
                    audioTrack.write(buffer, 0, read);
            }
            audioRecord.stop();
            audioTrack.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioRecord.release();
            audioTrack.release();
        }
    }

    /**
     * Ends the loop and waits until the mic and the track are freed.
     */
    public void shutdown() {
        running = false;
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
