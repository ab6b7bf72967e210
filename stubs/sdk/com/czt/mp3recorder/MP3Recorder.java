// Stand-in for com.czt.mp3recorder (Mp3Recorder): the recorder, on android.media.AudioRecord.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the MP3 recorder library: records what the microphone (android.media.AudioRecord)
 * gives, 8 kHz mono 16-bit, and on stop writes it to the given file. The sound is written as
 * WAV rather than MP3, whatever the file is called; MediaPlayer plays it all the same.
 */
public class MP3Recorder {

	private static final int RATE = 8000;

	private final File file;
	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	private AudioRecord record = null;
	private Thread reader = null;
	private volatile boolean recording = false;

	public MP3Recorder(File file) {
		this.file = file;
	}

	public void start() throws IOException {
		int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			record = null;
			throw new IOException("microphone unavailable");
		}
		record.startRecording();
		recording = true;
		reader = new Thread() {
			@Override
			public void run() {
				short[] buf = new short[RATE / 50];
				long begin = System.currentTimeMillis();
				long samples = 0;
				while (recording) {
					// Takes no more samples than the microphone's clock has made by now.
					long due = (System.currentTimeMillis() - begin) * RATE / 1000;
					int n = due > samples ? record.read(buf, 0, (int) Math.min(buf.length, due - samples)) : 0;
					if (n > 0) {
						samples += n;
						synchronized (pcm) {
							for (int i = 0; i < n; i++) {
								pcm.write(buf[i]);
								pcm.write(buf[i] >> 8);
							}
						}
					} else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		};
		reader.start();
	}

	public void stop() {
		if (record == null) {
			return;
		}
		recording = false;
		try {
			reader.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		record.stop();
		record.release();
		record = null;
		byte[] data;
		synchronized (pcm) {
			data = pcm.toByteArray();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(wavHeader(data.length));
			out.write(data);
		} catch (IOException e) {
			file.delete();
		}
	}

	private static byte[] wavHeader(int dataLength) {
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		putInt(h, 4, 36 + dataLength);
		put(h, 8, "WAVEfmt ");
		putInt(h, 16, 16);
		h[20] = 1; // PCM
		h[22] = 1; // mono
		putInt(h, 24, RATE);
		putInt(h, 28, RATE * 2);
		h[32] = 2;
		h[34] = 16;
		put(h, 36, "data");
		putInt(h, 40, dataLength);
		return h;
	}

	private static void put(byte[] h, int at, String text) {
		for (int i = 0; i < text.length(); i++) {
			h[at + i] = (byte) text.charAt(i);
		}
	}

	private static void putInt(byte[] h, int at, int value) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) (value >> (8 * i));
		}
	}
}
