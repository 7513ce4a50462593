/*
 * Supplies this build's server endpoints by overriding AppConfiguration: getServerUrl returns a
 * fixed base address, and the other three getters return constants from ServerUrls.
 */
package com.talnorio.application;

import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.server.ServerUrls;

public class BuildConfiguration extends AppConfiguration {

	@Override
	public String getServerUrl() {
		return "https://ws.server.example/";
	}
	
	@Override
	public String getCreateUserUrl() {
		return ServerUrls.CREATE_NEW_USER_URL;
	}
	
	@Override
	public String getCreateAppSessionUrl() {
		return ServerUrls.CREATE_APP_SESSION_URL;
	}
	
	@Override
	public String getCreateAppEventUrl() {
		return ServerUrls.CREATE_APP_EVENT_URL;
	}
}
