package com.google.firebase.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Firebase Realtime Database's IgnoreExtraProperties annotation. */
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreExtraProperties {
}
