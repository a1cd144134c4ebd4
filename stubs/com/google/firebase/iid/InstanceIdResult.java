// Stand-in for Firebase Instance ID's InstanceIdResult (firebase-iid is not served at the
// versions tried): the instance id and its push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
