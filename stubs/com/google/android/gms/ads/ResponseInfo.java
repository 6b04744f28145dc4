package com.google.android.gms.ads;

import java.util.List;

/** Stand-in for Google Mobile Ads' ResponseInfo: the id of an ad response and its adapters' answers. */
public final class ResponseInfo {

    private final String responseId;
    private final List<AdapterResponseInfo> adapterResponses;

    ResponseInfo(String responseId, List<AdapterResponseInfo> adapterResponses) {
        this.responseId = responseId;
        this.adapterResponses = adapterResponses;
    }

    public String getResponseId() {
        return responseId;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }
}
