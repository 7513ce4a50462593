/*
 * Encodes raw frames read from one file into an H.264 stream and writes that stream to another
 * file, doing the whole job inside onCreate. The constructor configures and starts the codec.
 * onCreate reads the input one frame-sized chunk at a time and passes each chunk to offerEncoder,
 * which fills one input buffer and then drains whatever output is ready. While sps or pps is still
 * null, each output buffer is split into SPS and PPS, which ParameterSetsListener writes with
 * length prefixes. After that, each output buffer gets a length in place of its start code and
 * EncodedFrameListener writes it. Both listeners share outputStream, so it must be open before
 * offerEncoder runs.
 */
package com.talnorio;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("NewApi")
public class AvcEncoder extends SherlockFragmentActivity {

	/**
	 * Started in the constructor and released in close; offerEncoder only works between those two
	 * points.
	 */
	private MediaCodec mediaCodec;
	private EncodedFrameListener frameListener = new EncodedFrameListener();
	private ParameterSetsListener parameterSetsListener = new ParameterSetsListener();
	/**
	 * Stays null until an output buffer is parsed as parameter sets; once both arrays are set,
	 * each later output buffer is handled as a frame.
	 */
	private byte[] sps;
	private byte[] pps;
	/**
	 * Opened in onCreate, written by both inner listeners, and closed at the end of onCreate.
	 */
	private FileOutputStream outputStream;

	public AvcEncoder() {
		try {
			mediaCodec = MediaCodec.createEncoderByType("video/avc");
		} catch (IOException e) {
			// The helper throws the IOException unchanged as if it were unchecked, so the
			// constructor needs no throws clause.
			throw AvcEncoder.<RuntimeException>rethrowUnchecked(e);
		}
		// The size has to match the chunk size in onCreate, or each chunk queued would not be
		// exactly one frame.
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", 320, 240);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 125000);
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		// The interval is in seconds, so at 15 frames per second a key frame is requested about
		// every 75 frames.
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
		// The surface and crypto arguments are null because the input arrives as bytes through
		// input buffers.
		mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mediaCodec.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			Log.d("debug", "start");
			AvcEncoder avcEncoder = this;
			// The output stream is opened before any input is read, because offerEncoder writes
			// through it.
			File f = new File(Environment.getExternalStorageDirectory() , "/tmp/talnorio/output.mp4");
			outputStream = new FileOutputStream(f);
			File file = new File(Environment.getExternalStorageDirectory() , "/tmp/talnorio/output.raw");
	        FileInputStream in = new FileInputStream(file);
	        // A 4:2:0 semi-planar frame has 320*240 = 76800 luma bytes plus half as many chroma
	        // bytes, which makes 115200 in all.
	        byte []buf = new byte[320 * 240 * 3 / 2];
	        int i = 0;
	        int n;
	        // Only the bytes actually read are queued, so a short final read carries no stale tail.
	        while ( (n = in.read(buf)) != -1)
	        {
	        	avcEncoder.offerEncoder(n == buf.length ? buf : Arrays.copyOf(buf, n));
	        	i++;
	        	Log.d("debug","packet #" + i);
	        }
	        in.close();
	        // Closed once all input has been offered; the codec itself is released separately in
	        // onDestroy.
	        outputStream.flush();
	        outputStream.close();
	        Log.d("debug", "end");

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void close() throws IOException {
		// The codec is stopped before it is released; after release it cannot be used again.
		mediaCodec.stop();
		mediaCodec.release();
	}

	@Override
	protected void onDestroy() {
		try {
			// close only stops and releases the codec; it never touches outputStream.
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void offerEncoder(byte[] input)
	{
		try
		{

			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

			// A timeout of -1 blocks until an input buffer is free, so each call waits to queue
			// its chunk instead of dropping it.
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(input);
				// Each frame is queued with presentation time 0 and no flags.
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, 0, 0);
			}

			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			// A timeout of 0 only polls, so the loop drains output that is ready now and returns.
			// Any negative result, such as no buffer or a format change, ends the loop.
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			while (outputBufferIndex >= 0)
			{
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				// Copies bufferInfo.size bytes, starting from the buffer's current position.
				byte[] outData = new byte[bufferInfo.size];
				outputBuffer.get(outData);

				if (sps != null && pps != null) {
					// replace the start code with the frame length
					ByteBuffer frameBuffer = ByteBuffer.wrap(outData);
					// putInt at position 0 overwrites the leading 00 00 00 01 start code with the
					// big-endian payload length; for example, a 1004-byte buffer gets the length
					// 1000.
					frameBuffer.putInt(bufferInfo.size - 4);
					frameListener.frameReceived(outData, 0, outData.length);
				} else {
					ByteBuffer spsPpsBuffer = ByteBuffer.wrap(outData);
					// The first four bytes read as the int 1 only when the buffer starts with a 00
					// 00 00 01 start code; parsing goes on either way.
					if (spsPpsBuffer.getInt() == 1) {
						System.out.println("parsing sps/pps");
					} else {
						System.out.println("something is amiss?");
					}
					// skip ahead to the start code that precedes the pps
					while (spsPpsBuffer.get() != 0 || spsPpsBuffer.get() != 0 || spsPpsBuffer.get() != 0 || spsPpsBuffer.get() != 1) {}
					// Example: [00 00 00 01][SPS of 10 bytes][00 00 00 01][PPS of 4 bytes] is 22
					// bytes, and the scan leaves the position just after the second start code, at
					// 18.
					int ppsIndex = spsPpsBuffer.position();
					// The SPS lies between the two 4-byte start codes, so its length is 18 - 8 =
					// 10 in the example.
					sps = new byte[ppsIndex - 8];
					System.arraycopy(outData, 4, sps, 0, sps.length);
					// The PPS runs from ppsIndex to the end, so its length is 22 - 18 = 4 in the
					// example.
					pps = new byte[outData.length - ppsIndex];
					System.arraycopy(outData, ppsIndex, pps, 0, pps.length);
					if (parameterSetsListener != null) {
						parameterSetsListener.avcParametersSetsEstablished(sps, pps);
					}
				}
				// Hands the buffer back to the codec; false means nothing is rendered to a
				// surface.
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the Throwable is thrown as it is; the
		// RuntimeException return type lets callers write "throw".
		throw (T) thrown;
	}

	/**
	 * Writes each length-prefixed frame straight to outputStream; IO errors are printed and
	 * swallowed, so a failed write does not stop the encode loop.
	 */
	public class EncodedFrameListener {

		public void frameReceived(byte[] outData, int offset, int length) {
			try {
				outputStream.write(outData, offset, length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the SPS and then the PPS to outputStream ahead of the first frame, each with its
	 * big-endian length in front, as the frames have.
	 */
	public class ParameterSetsListener {

		/**
		 * Each prefix is a 4-byte big-endian length built with ByteBuffer, the same form as the
		 * frame prefixes.
		 */
		public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
			try {
				outputStream.write(ByteBuffer.allocate(4).putInt(sps.length).array());
				outputStream.write(sps);
				outputStream.write(ByteBuffer.allocate(4).putInt(pps.length).array());
				outputStream.write(pps);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
