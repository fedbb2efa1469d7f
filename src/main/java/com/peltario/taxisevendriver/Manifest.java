package com.peltario.taxisevendriver;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name built on this app's package prefix.
         */
        public static final String C2D_MESSAGE = "com.peltario.taxisevendriver.permission.C2D_MESSAGE";
    }
}
