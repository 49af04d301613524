/*
 * Captures the microphone into the file at outputFile in one of two ways, chosen once in create.
 * One way uses a MediaRecorder that encodes AMR-NB into 3GP. The other reads 16-bit mono PCM at
 * 44100 Hz from an AudioRecord on a background thread and appends it to a RandomAccessFile after a
 * 44-byte placeholder. Each public method branches on whether mediaRecorder is set, so the PCM way
 * is taken exactly when useWav was true. The volatile recording flag is the state shared with the
 * writer thread; stop clears it, joins the writer, then rewrites the header from the final file
 * length.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the mic into a file: WAV (16-bit PCM mono) read from AudioRecord on its own thread,
 * otherwise 3GP through MediaRecorder. Call setOutputFile, prepare, start, then stop and release.
 */
public class AudioRecorder {

    public static final int SAMPLE_RATE = 44100;

    public boolean useWav;
    public String outputFile;
    public MediaRecorder mediaRecorder;
    public AudioRecord audioRecord;
    public RandomAccessFile wavFile;
    public Thread writer;
    public volatile boolean recording;
    public int bufferSize;

    public static AudioRecorder create(boolean useWav) {
        AudioRecorder recorder = new AudioRecorder();
        recorder.useWav = useWav;
        if (!useWav) {
            recorder.mediaRecorder = new MediaRecorder();
            recorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        return recorder;
    }

    public void setOutputFile(String path) {
        outputFile = path;
        if (mediaRecorder != null)
            mediaRecorder.setOutputFile(path);
    }

    public void prepare() throws IOException {
        if (mediaRecorder != null) {
            mediaRecorder.prepare();
            return;
        }
        // The smallest buffer the device accepts for this format; the same size serves as the
        // AudioRecord buffer and as the writer's read chunk.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        wavFile = new RandomAccessFile(outputFile, "rw");
        // Truncating drops any older, longer take, so no stale bytes follow the new audio.
        wavFile.setLength(0);
        // room for the header, written with the real sizes at stop
        wavFile.write(new byte[44]);
    }

    public void start() {
        if (mediaRecorder != null) {
            mediaRecorder.start();
            return;
        }
        audioRecord.startRecording();
        recording = true;
        writer = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0)
                            wavFile.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        writer.start();
    }

    public void stop() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            return;
        }
        recording = false;
        try {
            // Joining first ensures the writer has made its last write, so the length read below
            // counts every PCM byte.
            writer.join();
            audioRecord.stop();
            wavFile.seek(0);
            // One second of audio is 88200 bytes, giving an 88244-byte file, a data size of 88200
            // and a RIFF size of 36 + 88200.
            wavFile.write(wavHeader((int) wavFile.length() - 44));
            wavFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (mediaRecorder != null)
            mediaRecorder.release();
        if (audioRecord != null)
            audioRecord.release();
    }

    /**
     * The 44-byte RIFF/WAVE header for dataSize bytes of 16-bit mono PCM.
     */
    public static byte[] wavHeader(int dataSize) {
        // Two bytes per 16-bit mono sample: 44100 * 2 = 88200 bytes a second; the block align
        // written below is likewise 2.
        int byteRate = SAMPLE_RATE * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        header.putInt(SAMPLE_RATE).putInt(byteRate).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
