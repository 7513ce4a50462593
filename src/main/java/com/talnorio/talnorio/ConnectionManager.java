/*
 * Shares one Wearable GoogleApiClient across the app through a lazily created singleton, and
 * counts its users. Each connect or blockingConnect adds one to the count, and each disconnect
 * removes one. The client is disconnected only when the count falls back to zero, so every caller
 * pairs a connect with a disconnect. The node lookups block until their result arrives, so callers
 * run them on background threads after connecting.
 */
package com.talnorio.talnorio;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class ConnectionManager implements
                                GoogleApiClient.ConnectionCallbacks,
                                GoogleApiClient.OnConnectionFailedListener {
	private final static String TAG = ConnectionManager.class.getSimpleName();
	private static ConnectionManager instance;
	private GoogleApiClient apiClient;

	private int connected = 0;

	private ConnectionManager() {
	}

	/**
	 * Counts the caller even when the client is already connected, and returns true only in that
	 * case. Otherwise it drops any stale client and builds a new one that reports to this object's
	 * callbacks, and the caller must start the connection itself.
	 */
	private boolean buildConnection() {
		connected += 1;
		if (apiClient != null && apiClient.isConnected()) {
			return true;
		} else {
			if (apiClient != null) {
				apiClient.disconnect();
			}
			apiClient = new GoogleApiClient.Builder(MyrollWearApplication.getAppContext()).addApi(Wearable.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
		return false;
	}

	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}

		return instance;
	}

	public void blockingConnect() {
		if (!buildConnection()) {
			apiClient.blockingConnect();
		}
	}

	public void connect() {
		if (!buildConnection()) {
			apiClient.connect();
		}
	}

	/**
	 * Disconnects only when the count returns to exactly zero, so each call must match an earlier
	 * connect or blockingConnect.
	 */
	public void disconnect() {
		connected -= 1;
		if (connected == 0) {
			getClient().disconnect();
		}
	}

	public GoogleApiClient getClient() {
		return apiClient;
	}

	public String getLocalNodeId() {
		NodeApi.GetLocalNodeResult localNode = Wearable.NodeApi.getLocalNode(getClient()).await();
		return localNode.getNode().getId();
	}

	/**
	 * Picks the first connected node, or returns null when no node is connected.
	 */
	public String getNodeId() {
		NodeApi.GetConnectedNodesResult nodesRequest = Wearable.NodeApi.getConnectedNodes(getClient()).await();
		List<Node> nodes = nodesRequest.getNodes();
		if (nodes.size() > 0)
			return nodes.get(0).getId();
		return null;
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "google connected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "connection failed: " + connectionResult.toString());
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(TAG, "connection suspended");
	}
}
