package com.calrolix.ffb.desnnetlib.net.callback;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;

import java.util.List;

/**
 * Answer of a request, delivered on the main thread.
 */
public interface RequestCallback {
    void onFailure(NetworkReasonEnums reason, String msg);

    /** the "data" list of the answer, its elements parsed into the request's entity type */
    void onSuccess(List<?> list);
}
