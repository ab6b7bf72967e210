package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the MP3 recorder library: records the microphone with android.media.MediaRecorder
 * into the given file. The sound is AAC in an MPEG-4 container rather than MP3, whatever the file
 * is called; MediaPlayer plays it all the same.
 */
public class MP3Recorder {

	private final File file;
	private MediaRecorder recorder = null;

	public MP3Recorder(File file) {
		this.file = file;
	}

	public void start() throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(file.getAbsolutePath());
		recorder.prepare();
		recorder.start();
	}

	public void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing usable was recorded (too short, or start failed)
			file.delete();
		}
		recorder.release();
		recorder = null;
	}
}
