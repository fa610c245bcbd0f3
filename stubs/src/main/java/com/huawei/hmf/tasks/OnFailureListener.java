// Stand-in for Huawei Mobile Services' task API: the failure listener.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
