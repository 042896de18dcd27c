package com.tallerix.gpsrenkei.neo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name string, prefixed with the application package.
     */
    public final static class permission {
        public final static String MAPS_RECEIVE = "com.tallerix.gpsrenkei.neo.permission.MAPS_RECEIVE";
    }
}
