/*
 * Validation outcome hook; MCApi.init hands it to ValidationRequest.
 */
package com.weldatra.open;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
