package com.ebay.app.abTesting.firebase;

import com.ebay.app.abTesting.AbTestInfo;
import com.ebay.app.abTesting.DfpTrackingAbTest;

/**
 * An A/B test run through remote config: the value under the test's key names the bucket of the
 * active group (for example "B_TRACKING"). A value naming none of the test's groups leaves it in
 * no group.
 */
public abstract class BaseFirebaseAbTest implements AbTestInfo, DfpTrackingAbTest {

    private final String firebaseKey;
    private final FirebaseTestGroup[] testGroups;
    private final FirebaseConfigWrapper firebaseConfig;
    private FirebaseTestGroup activeTestGroup;

    public BaseFirebaseAbTest(String firebaseKey, FirebaseTestGroup[] testGroups) {
        this(firebaseKey, testGroups, FirebaseRemoteConfigManager.getConfig());
    }

    public BaseFirebaseAbTest(String firebaseKey, FirebaseTestGroup[] testGroups, FirebaseConfigWrapper firebaseConfig) {
        this.firebaseKey = firebaseKey;
        this.testGroups = testGroups;
        this.firebaseConfig = firebaseConfig;
        populateActiveTestGroup();
    }

    /**
     * Reads the test's key again and picks the group whose bucket it names.
     */
    public void populateActiveTestGroup() {
        String bucket = firebaseConfig.getString(firebaseKey, "");
        FirebaseTestGroup active = null;
        for (FirebaseTestGroup group : testGroups) {
            if (group.getBucketName().name().equalsIgnoreCase(bucket)) {
                active = group;
                break;
            }
        }
        activeTestGroup = active;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public FirebaseConfigWrapper getFirebaseConfig() {
        return firebaseConfig;
    }

    @Override
    public boolean isInAnyTestGroup() {
        return activeTestGroup != null;
    }

    public boolean isGroupA() {
        return isInBucket(FirebaseBucketName.A_ON, FirebaseBucketName.A_TRACKING);
    }

    public boolean isGroupB() {
        return isInBucket(FirebaseBucketName.B_ON, FirebaseBucketName.B_TRACKING);
    }

    private boolean isInBucket(FirebaseBucketName on, FirebaseBucketName tracking) {
        return activeTestGroup != null
                && (activeTestGroup.getBucketName() == on || activeTestGroup.getBucketName() == tracking);
    }

    /**
     * The active group's label, or "" in no group.
     */
    @Override
    public String abLabel() {
        return activeTestGroup == null ? "" : activeTestGroup.getAbLabel();
    }

    @Override
    public String getPtg() {
        return activeTestGroup == null ? "" : activeTestGroup.getPtg();
    }

    public String getAdSenseChannelId() {
        return activeTestGroup == null ? "" : activeTestGroup.getAdSenseChannelId();
    }

    public FirebaseTestId getTestId() {
        return activeTestGroup == null ? FirebaseTestId.EMPTY : activeTestGroup.getTestId();
    }
}
