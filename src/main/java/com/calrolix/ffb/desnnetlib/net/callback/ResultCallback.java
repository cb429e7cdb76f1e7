package com.calrolix.ffb.desnnetlib.net.callback;

/**
 * The callback of RequestApi's named actions; answers like any request.
 */
public interface ResultCallback extends RequestCallback {
}
