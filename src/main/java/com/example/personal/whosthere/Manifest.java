package com.example.personal.whosthere;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.personal.whosthere.permission.C2D_MESSAGE";
    }
}
