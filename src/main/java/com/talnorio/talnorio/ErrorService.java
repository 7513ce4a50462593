/*
 * Reports a crash to a connected node. Each intent carries a Throwable under "exception", which is
 * serialized with Java object serialization and packed into a DataMap together with device build
 * fields. The map is then sent as a message on "/wear/wear_error". The handler builds and
 * blocking-connects its own client instead of the shared one. It runs on the IntentService worker
 * thread, where blocking calls are allowed.
 */
package com.talnorio.talnorio;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ErrorService extends IntentService {
	public ErrorService() {
		super("ErrorService");
	}

	/**
	 * Blocks until the connected node list arrives, and returns an empty list when no node is
	 * connected.
	 */
	private List<String> getNodes(GoogleApiClient apiClient) {
		List<String> results = new ArrayList<>();

		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(apiClient).await();
		for (Node node : nodes.getNodes()) {
			results.add(node.getId());
		}

		return results;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GoogleApiClient mApiClient = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API)
				.build();

		mApiClient.blockingConnect();

		List<String> nodes = getNodes(mApiClient);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream outputStream = null;
		try {
			outputStream = new ObjectOutputStream(byteArrayOutputStream);
			// Serializes whatever object the extra holds, including null when the extra is absent.
			outputStream.writeObject(intent.getSerializableExtra("exception"));
			byte[] exception = byteArrayOutputStream.toByteArray();
			DataMap dataMap = new DataMap();
			dataMap.putString("board", Build.BOARD);
			dataMap.putString("fingerprint", Build.FINGERPRINT);
			dataMap.putString("model", Build.MODEL);
			dataMap.putString("manufacturer", Build.MANUFACTURER);
			dataMap.putString("product", Build.PRODUCT);
			dataMap.putByteArray("exception", exception);
			// Sends to the first node only; with no connected node, nothing is sent.
			if (!nodes.isEmpty()) {
				Wearable.MessageApi.sendMessage(mApiClient, nodes.get(0), "/wear/wear_error", dataMap.toByteArray());
			}
		} catch (IOException e) {
			// A serialization failure lands here and skips the send entirely.
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so that a failure closing one does not skip
			// closing the other.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ex) {
				// ignore close exception
			}
			try {
				byteArrayOutputStream.close();
			} catch (IOException ex) {
				// ignore close exception
			}
		}
	}
}
