/*
 * Uses the same client settings as VoldemortClientConfig, but sends requests in the protocol
 * buffers format.
 */
package com.evvavo.storage.voldemort;

import voldemort.client.protocol.RequestFormatType;

public class VoldemortClientConfigUseProtoBuf extends VoldemortClientConfig {

	public VoldemortClientConfigUseProtoBuf() {
		super();
		super.setRequestFormatType(RequestFormatType.PROTOCOL_BUFFERS);
	}

}
