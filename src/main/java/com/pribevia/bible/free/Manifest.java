/*
 * Exposes a single permission-name string constant, nested in a static holder class.
 */
package com.pribevia.bible.free;

public final class Manifest {

    public final static class permission {
        public static final String C2D_MESSAGE = "com.pribevia.bible.free.permission.C2D_MESSAGE";
    }
}
