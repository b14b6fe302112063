/*
 * Builds a photo decode-scale policy for an enum constant by reflectively instantiating the class
 * that the constant holds. Any failure, including a null constant, falls back to the High policy,
 * so createPolicy never returns null.
 */
package com.miritix.camera.android.image.decode.policy;

public class DecodePhotoPolicyFactory {
    /**
     * 536870912 bytes is 512 MiB and 268435456 is 256 MiB; maxMemory is the VM heap ceiling, not
     * the memory currently free.
     */
    public static boolean mHighMemory = Runtime.getRuntime().maxMemory() >= 536870912L;
    public static boolean mNormalMemory = Runtime.getRuntime().maxMemory() >= 268435456L;
    public static IDecodePhotoPolicy createPolicy(Policy policyType) {
        IDecodePhotoPolicy decodePhotoPolicy = null;
        try {
            // Requires each policy class to have an accessible no-argument constructor.
            decodePhotoPolicy = (IDecodePhotoPolicy) policyType.getPolicyClass().newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            decodePhotoPolicy = new HighDecodePhotoPolicy();
        }
        return decodePhotoPolicy;
    }

    public static enum Policy {
        HIGH(HighDecodePhotoPolicy.class),
        NORMAL(NormalDecodePhotoPolicy.class),
        LOW(LowDecodePhotoPolicy.class);


        private Class mPolicyClass;

        private Policy(Class policyClass) {
            this.mPolicyClass = policyClass;
        }

        public Class getPolicyClass() {
            return mPolicyClass;
        }

    }
}
