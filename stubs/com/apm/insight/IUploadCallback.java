// Stand-in for the APMInsight crash SDK's (com.apm.insight) upload callback.
package com.apm.insight;

public interface IUploadCallback {
    void afterUpload(boolean success);
}
