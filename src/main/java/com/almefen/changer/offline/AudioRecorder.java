package com.almefen.changer.offline;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a 16-bit mono PCM WAV file. The header is written with empty sizes
 * on prepare and its sizes are filled in on stop. stop and release may be called again after
 * they ran, as Back on the recording screen does.
 */
public class AudioRecorder {
	private static final int SAMPLE_RATE = 44100;
	private static final int HEADER_SIZE = 44;
	private String path;
	private AudioRecord audioRecord;
	private RandomAccessFile file;
	private Thread thread;
	private volatile boolean recording = false;
	private int bufferSize;

	/**
	 * The file is always uncompressed PCM, so compressed asks for nothing else here.
	 */
	public static AudioRecorder create(boolean compressed) {
		return new AudioRecorder();
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void prepare() {
		bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		try {
			file = new RandomAccessFile(path, "rw");
			file.setLength(0);
			writeHeader(0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + path, e);
		}
	}

	public void start() {
		audioRecord.startRecording();
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (recording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0)
							file.write(buffer, 0, read);
					}
				} catch (IOException e) {
					recording = false;
				}
			}
		}, "AudioRecorder");
		thread.start();
	}

	public void stop() {
		if (thread == null)
			return;
		recording = false;
		try {
			thread.join();
		} catch (InterruptedException ignored) {
		}
		thread = null;
		audioRecord.stop();
		try {
			writeHeader((int) file.length() - HEADER_SIZE);
		} catch (IOException e) {
			throw new IllegalStateException("cannot finish " + path, e);
		}
	}

	public void release() {
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		try {
			if (file != null)
				file.close();
		} catch (IOException ignored) {
		}
		file = null;
	}

	// RIFF/WAVE header of a PCM file whose sample data is dataSize bytes long.
	private void writeHeader(int dataSize) throws IOException {
		int byteRate = SAMPLE_RATE * 2;
		file.seek(0);
		file.writeBytes("RIFF");
		file.writeInt(Integer.reverseBytes(36 + dataSize));
		file.writeBytes("WAVEfmt ");
		file.writeInt(Integer.reverseBytes(16));
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		file.writeInt(Integer.reverseBytes(byteRate));
		file.writeShort(Short.reverseBytes((short) 2));
		file.writeShort(Short.reverseBytes((short) 16));
		file.writeBytes("data");
		file.writeInt(Integer.reverseBytes(dataSize));
		file.seek(file.length());
	}
}
