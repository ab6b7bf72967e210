package com.norlevel.protocolbase;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * What a request sends: its form fields and the files (or extra fields) that go up with them.
 */
public interface IHttpPacketBase {

	Map<String, String> getDataPacket();

	IdentityHashMap<String, Object> getUploadPacket();
}
